/*
 * Runs the app under Robolectric from a plain main method and saves a PNG of what it shows. main
 * passes an optional activity name through the start.activity system property, runs the single
 * test through JUnitCore, prints any failure traces and exits with 0 or 1. The test builds the
 * package's launch intent, or one for the named class, sets up that activity and drains the main
 * looper. It then draws the latest dialog still showing, or else the activity's window, into a
 * bitmap, measuring the view from the display size when it has not been laid out yet.
 */
package com.smart.power.point;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): starts the app as its host does, under Robolectric. The manifest's
 * launcher activity (or the activity named by the first argument) is created through the real App,
 * the main looper runs, and a PNG of the window it shows is written to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        if (args.length > 0) {
            // A system property is the way to reach the test, since JUnitCore creates the test
            // class itself.
            System.setProperty("start.activity", args[0]);
        }
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Ends the JVM: the app's own threads (looper, Rx schedulers) would keep it alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity");
        // Without a name, the package manager's launch intent is used, and its component names the
        // manifest's launcher activity.
        Intent intent = name == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Running the looper's queued tasks lets work the activity posted, such as showing a
        // dialog, happen before the capture.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog still showing sits over the activity, so its decor view is captured instead of
        // the window.
        View window = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // A view that was never laid out has width 0, which createBitmap rejects. It is measured
        // at exactly the display width and at most the display height, then laid out at its
        // measured size.
        if (window.getWidth() == 0) {
            window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the file is named after the
        // activity's simple class name; mkdirs creates the folder on first use.
        File file = new File("target/screenshots", type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
