/*
 * Reads and maintains image entries in the external MediaStore. loadImages queries on a background
 * thread, filtering by the MIME list that buildMimeTypeSelection turns into a selection, and posts
 * the results back on the UI thread. scanMediaFile adds newly written files, and
 * deleteFromMediaStore removes the rows for a file or for everything under a folder.
 * formatDuration turns milliseconds into mm:ss text.
 */
package com.smart.power.point.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.smart.power.point.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaUtils {
    /**
     * The array is passed as the selection arguments, so its length must match the placeholders
     * built by buildMimeTypeSelection.
     */
    private static final String[] IMAGE_MIME_TYPES = {"image/jpeg", "image/png", "image/jpg", "image/bmp", "image/webp"};

    /**
     * 从 MediaStore 删除文件
     */
    public static void deleteFromMediaStore(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // A folder (a deck) has no entry of its own: its pages, each scanned in when saved, go.
        contentResolver.delete(uri,
                MediaStore.Images.Media.DATA + "=? or " + MediaStore.Images.Media.DATA + " like ?",
                new String[]{filePath, filePath + "/%"});
    }

    private static String buildMimeTypeSelection() {
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE);
        // Appends one "=? or MIME_TYPE" for each type except the last. With five types that is
        // four repeats plus the closing "=?", giving five placeholders.
        for (int i = 0; i < IMAGE_MIME_TYPES.length - 1; i++) {
            selection.append("=? or ").append(MediaStore.Images.Media.MIME_TYPE);
        }
        selection.append("=?");
        return selection.toString();
    }

    /**
     * 从媒体库中加载图片
     */
    public static void loadImages(Activity activity, MediaLoadCallback callback) {
        if (activity == null || callback == null) {
            // Without an activity or a callback, nothing is started.
            return;
        }
        new Thread(() -> {
            // 获取数据
            ArrayList<MediaModel> images = new ArrayList<>();
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] columns = {
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT
            };
            String selection = buildMimeTypeSelection();
            Cursor imageCursor = activity.getContentResolver()
                    .query(imageUri, columns, selection, IMAGE_MIME_TYPES, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (imageCursor != null) {
                while (imageCursor.moveToNext()) {
                    //获取图片的路径
                    String path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // Rows whose file no longer exists on disk are skipped, so the list can be
                    // shorter than the cursor.
                    if (file.exists()) {
                        MediaModel image = new MediaModel();
                        image.setPath(path);
                        image.setName(file.getName());
                        image.setSizeV(FileUtils.getFileSize(file));
                        image.setSize(FileUtils.getFormattedSize(file));
                        image.setMimeType(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
                        image.setWidth(imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                        image.setHeight(imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                        // 保存图片信息
                        images.add(image);
                    }
                }
                imageCursor.close();
                // Delivered on the UI thread after the cursor is closed; when the query returns
                // null the callback is never called.
                activity.runOnUiThread(() -> callback.onLoaded(images));
            }
        }).start();
    }

    /**
     * 扫描图片
     */
    public static void scanMediaFile(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Once the scan finishes, the URI it produced is also broadcast with
        // ACTION_MEDIA_SCANNER_SCAN_FILE.
        MediaScannerConnection.scanFile(context,
                new String[]{imagePath}, null,
                (path, uri) -> {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);//把这个Uri设置给intent
                    context.sendBroadcast(mediaScanIntent);
                });
    }

    /**
     * 格式化媒体时长 mm:ss
     */
    public static String formatDuration(long duration) {
        // 125000 ms gives 125 s, which is 2 minutes and 5 seconds, "02:05". Minutes are not
        // wrapped into hours, so 3725000 ms gives "62:05".
        long second = duration / 1000;
        long minute = second / 60;
        second = second % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    public interface MediaLoadCallback {
        void onLoaded(ArrayList<MediaModel> medias);
    }

}
