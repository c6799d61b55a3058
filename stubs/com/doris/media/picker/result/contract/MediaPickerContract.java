// Stand-in written for this project for com.doris.media.picker, from its callers.
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images with the system picker (ACTION_GET_CONTENT). The chosen content is copied into the
 * app's cache, so the result holds plain file paths that Glide and uploads can read.
 */
public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    private Context context;
    private MediaPickerParameter parameter = new MediaPickerParameter();

    @Override
    public Intent createIntent(Context context, MediaPickerParameter input) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.parameter = input != null ? input : new MediaPickerParameter();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (parameter.getMax() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = intent.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (intent.getData() != null) {
                uris.add(intent.getData());
            }
            for (Uri uri : uris) {
                if (paths.size() >= parameter.getMax()) break;
                String path = toPath(uri, paths.size());
                if (path != null) paths.add(path);
            }
        }
        return new MediaPickerResult(!paths.isEmpty(), parameter.getRequestCode(), paths);
    }

    private String toPath(Uri uri, int index) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (context == null) return null;
        ContentResolver resolver = context.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File dir = new File(context.getCacheDir(), "media_picker");
        File out = new File(dir, System.currentTimeMillis() + "_" + index + "." + (ext != null ? ext : "jpg"));
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        }
    }
}
