package com.smart.power.point;

import android.app.Application;

import com.smart.power.point.util.HttpConfig;

import org.litepal.LitePal;

import java.io.File;

/**
 * The application: one instance, reachable from anywhere through getContext(), which also knows
 * the folders the app saves into.
 */
public class App extends Application {

    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the inits below, so getContext() is already non-null for anything they
        // start.
        context = this;
        HttpConfig.init(this);
        LitePal.initialize(this);
    }

    /**
     * Folder of downloaded templates.
     */
    public String getSavePath() {
        return folder("template");
    }

    /**
     * Folder of the decks the editor saves, one sub-folder per deck; the ppt tab lists it.
     */
    public String getSaveDir() {
        return folder("ppt");
    }

    public String getPptDir() {
        return getSaveDir();
    }

    private String folder(String name) {
        File dir = new File(getExternalFilesDir(null), name);
        // mkdirs returns false when the folder already exists; the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
