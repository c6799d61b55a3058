/*
 * Renders a view into an ARGB_8888 bitmap and writes bitmaps into a directory. After a successful
 * write, the saved path is handed to MediaUtils.scanMediaFile so the gallery picks it up. saveJpeg
 * is saveBitmap with JPEG at quality 100.
 */
package com.smart.power.point.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片相关处理类。
 */
public class BitmapUtils {
    public static Bitmap captureView(View view) {
        // The bitmap takes the view's current width and height, so the view must already be laid
        // out; a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 将图片以jpg格式保存至指定目录，通过fileDir和fileName指定路径。
     */
    public static String saveJpeg(Context context, Bitmap bitmap, String fileDir, String fileName) {
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG, fileDir, fileName, 100);
    }

    /**
     * 将图片保存至指定目录，通过fileDir和fileName指定路径。A file that cannot be written gives null.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String fileDir, String fileName,
                                    int quality) {
        File file = new File(fileDir, fileName);
        // The stream is closed by try-with-resources; on any failure the media scan below is
        // skipped.
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(format, quality, stream);
            stream.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        String absolutePath = file.getAbsolutePath();
        //通知媒体库扫描保存的图片
        MediaUtils.scanMediaFile(context, absolutePath);
        System.out.println("saveBitmap(context, bitmap, format, fileName, quality): " + absolutePath);

        return absolutePath;
    }
}
