package com.app.core;

import android.content.Context;
import android.media.MediaScannerConnection;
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
     * Turns a document path of the primary storage ("/tree/primary:Android/data" or
     * "/document/primary:...") into a file path; other paths come back unchanged.
     */
    public static String toFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int index = path.indexOf("primary:");
        if (index < 0) {
            return path;
        }
        String relative = path.substring(index + "primary:".length());
        String root = AppStorage.getExternalStorageAbsolutePath();
        return relative.isEmpty() ? root : root + "/" + relative;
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
}
