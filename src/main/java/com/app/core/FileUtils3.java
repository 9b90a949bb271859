package com.app.core;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils3 {

    /**
     * Number of path segments, e.g. "/storage/emulated/0/a" gives 4.
     */
    public static int countPathDepth(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int depth = 0;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                depth++;
            }
        }
        return depth;
    }

    public static int getDepth(String path) {
        return countPathDepth(path);
    }

    public static int getPathDepth(String path) {
        return countPathDepth(path);
    }

    /**
     * The depth a document-tree scan of {@code path} starts at: its number of path segments.
     */
    public static int toFilePath(String path) {
        return countPathDepth(path);
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static void scanFile(File file, Context context) {
        if (file == null || context == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Recovers a found image: copies it into the shared Pictures/Recovered folder (a clashing name
     * gets a time suffix) and tells the media scanner. The caller deletes the source. Returns the
     * new path, or null when the copy failed.
     */
    public static String moveFile(Context context, File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Recovered");
        File target = new File(dir, file.getName());
        if (target.exists()) {
            target = new File(dir, System.currentTimeMillis() + "_" + file.getName());
        }
        if (!(dir.isDirectory() || dir.mkdirs()) || !FileOperations.copyFile(file, target)) {
            return null;
        }
        scanFile(target, context);
        return target.getAbsolutePath();
    }
}
