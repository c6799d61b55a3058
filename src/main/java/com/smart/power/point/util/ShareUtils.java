package com.smart.power.point.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    public static void shareFile(Context context, String path, String mimeType, String shareTitle) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, "com.smart.power.point.fileprovider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            intent.setType(mimeType);
            // setFlags replaces every flag added earlier, including the read grant from the N
            // branch, so the grant is added again on the next line.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, shareTitle));
        } else {
            // The toast names what is shared by its title, e.g. "图片不存在" for shareImage.
            Toast.makeText(context, shareTitle + "不存在", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareFileList(Context context, List<String> filePaths, String mimeType, String shareTitle) {
        ArrayList<Uri> uris = new ArrayList<>();
        //由文件得到uri
        Uri shareUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Paths that do not exist are dropped, and the toast is shown only when none remain.
            for (String filePath : filePaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    shareUri = FileProvider.getUriForFile(context, "com.smart.power.point.fileprovider", file);
                    uris.add(shareUri);
                }
            }
        } else {
            for (String filePath : filePaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    shareUri = Uri.fromFile(file);
                    uris.add(shareUri);
                }
            }
        }

        if (uris.isEmpty()) {
            Toast.makeText(context, shareTitle + "不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setType(mimeType);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // Grants read access to the content URIs in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        context.startActivity(Intent.createChooser(intent, shareTitle));
    }

    public static void shareImage(final Context context, String imagePath) {
        shareFile(context, imagePath, "image/*", "图片");
    }

    public static void shareImages(Context context, List<String> imagePaths) {
        shareFileList(context, imagePaths, "image/*", "图片");
    }
}
