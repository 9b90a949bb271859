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
     * Hands a file kept on the device back to the gallery: the media scanner indexes it again.
     */
    public static void restoreFile(Context context, File file) {
        scanFile(file, context);
    }
}
