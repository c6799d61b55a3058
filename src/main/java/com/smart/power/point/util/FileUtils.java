/*
 * Helpers for file sizes, creating and removing directories, media scanning and sharing.
 * getFileSize reads a size and formatSize turns it into text, and getFormattedSize chains the two.
 * deleteDir removes a tree by calling deleteFile for files and itself for subdirectories.
 * shareFileList turns existing paths into content or file URIs and sends them as images through a
 * chooser.
 */
package com.smart.power.point.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * 根据 byte 大小返回文件大小，保留2位小数
     */
    public static String formatSize(long size) {
        String sizeString;
        // Two decimal places always: 1536 bytes gives 1.5, shown as "1.50KB", and 512 bytes gives
        // "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            // Zero returns early as "0B" instead of going through the pattern.
            return "0B";
        } else if (size < 1024) {
            //小于1KB显示为B
            sizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            //小于1M显示为KB
            sizeString = df.format(size / 1024.00) + "KB";
        } else if (size < 1073741824) {
            //小于1G显示为M
            sizeString = df.format(size / (1024.00 * 1024)) + "MB";
        } else {
            // Anything from 1073741824 bytes up is shown in GB, with no larger unit.
            sizeString = df.format(size / (1024.00 * 1024 * 1024)) + "GB";
        }
        return sizeString;
    }

    /**
     * 创建目录
     */
    public static String createDir(String dir) {
        // Returns a Chinese status message rather than a flag: failure, success, or already
        // present when the path exists and is not a file.
        File f = new File(dir);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                return "创建文件夹失败";
            } else {
                return "创建文件夹成功";
            }
        } else if (f.isFile()) {
            if (!f.mkdirs()) {
                return "创建文件夹失败";
            } else {
                return "创建文件夹成功";
            }
        }
        return "文件夹已存在，无需创建";
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return true 删除成功 false 删除失败
     */
    public static boolean deleteFile(String filePath) {
        // An empty path, like a missing file, counts as deleted and returns true.
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * 删除目录及其下所有文件
     *
     * @param filePath 文件夹路径
     * @return true 删除成功 false 删除失败
     */
    public static boolean deleteDir(String filePath) {
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }

        File dirFile = new File(filePath);
        // A missing path or a plain file returns false without deleting anything.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("删除目录失败：" + filePath + "不存在！");
            return false;
        }
        boolean flag = true;
        // Children are removed depth-first. The first failure stops the loop and leaves the
        // remaining entries and the directory in place.
        File[] files = dirFile.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    // 删除子文件
                    flag = FileUtils.deleteFile(file.getAbsolutePath());
                    if (!flag) break;
                } else if (file.isDirectory()) {
                    // 删除子目录
                    flag = FileUtils.deleteDir(file.getAbsolutePath());
                    if (!flag) break;
                }
            }
        }

        if (!flag) {
            return false;
        }

        // 删除当前目录(空目录)
        return dirFile.delete();
    }

    /**
     * 获取指定文件大小
     */
    public static long getFileSize(File file) {
        long size = 0;
        try {
            if (file.exists()) {
                // The size is the available() count of a freshly opened stream; a missing file or
                // any exception leaves 0.
                try (FileInputStream fis = new FileInputStream(file)) {
                    size = fis.available();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取指定文件大小
     */
    public static String getFormattedSize(File file) {
        return formatSize(getFileSize(file));
    }

    public static void scanFile(Context context, String imagePath) {
        try {
            // Asks the media scanner to index one path; the completion callback does nothing and
            // exceptions are only printed.
            MediaScannerConnection.scanFile(context,
                    new String[]{imagePath}, null,
                    (path, uri) -> {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareFileList(Context context, List<String> filePaths) {
        ArrayList<Uri> uris = new ArrayList<>();
        //由文件得到uri
        Uri shareUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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

        // With no existing file, a toast is shown and no chooser opens.
        if (uris.isEmpty()) {
            Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        String mimeType = "image/*";
        intent.setType(mimeType);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // Lets the receiving app read the content URIs passed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        context.startActivity(Intent.createChooser(intent, "分享文件"));
    }
}
