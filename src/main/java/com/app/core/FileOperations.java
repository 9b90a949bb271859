package com.app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File, directory and document-Uri operations used by the scanners and cleaners. Failures are
 * reported through the return values, never thrown.
 */
public class FileOperations {

    /**
     * The number of non-empty segments of a path: "/storage/emulated/0/Android" gives 4.
     */
    public static int getPathDepth(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int depth = 0;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                depth++;
            }
        }
        return depth;
    }

    /**
     * The depth of the file-system path a document tree is built from, counted as for paths.
     */
    public static int getDocumentDepth(String path) {
        return getPathDepth(path);
    }

    public static boolean isDepthExceeded(File file, int maxDepth) {
        return file != null && getPathDepth(file.getAbsolutePath()) > maxDepth;
    }

    /**
     * True when {@code dir} lies deeper than {@code maxDepth} path segments: a scan target's depth
     * is the deepest folder it walks (a root target of its own depth takes only the root's files).
     */
    public static boolean shouldSkip(File dir, int maxDepth) {
        return dir == null || isDepthExceeded(dir, maxDepth);
    }

    /**
     * The depth a document-tree scan of {@code path} starts at: its number of path segments, as
     * {@link #getPathDepth(String)} counts them ("/sdcard//DCIM/" gives 2).
     */
    public static int getScanStartDepth(String path) {
        return getPathDepth(path);
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && deleteFileOrDirectory(new File(path));
    }

    public static boolean deletePath(String path) {
        return delete(path);
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean deleteFile(File file) {
        return deleteFileOrDirectory(file);
    }

    public static boolean deleteDirectory(File dir) {
        return deleteFileOrDirectory(dir);
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left; a missing
     * file counts as deleted.
     */
    public static boolean deleteFileOrDirectory(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDirectory(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Deletes a document (a storage access framework Uri).
     */
    public static boolean deleteDocumentUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            return DocumentsContract.deleteDocument(AppContextHolder.getContext().getContentResolver(), uri);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Deletes a document Uri through the documents provider and any other content Uri through its
     * provider.
     */
    public static boolean deleteUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        Context context = AppContextHolder.getContext();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            return deleteDocumentUri(uri);
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            return resolver.delete(uri, null, null) > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Copies {@code src} to {@code dst}, creating dst's folder. A partly written dst is removed.
     */
    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            IoUtils.copy(in, out);
            out.flush();
            return true;
        } catch (IOException e) {
            IoUtils.closeQuietly(out);
            out = null;
            dst.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(in, out);
        }
    }

    /**
     * {@link #moveFile(String, String, boolean, boolean)} without overwriting: an existing file at
     * {@code dstPath} makes the move pick a free name beside it.
     */
    public static String moveFile(String srcPath, String dstPath, boolean keepSource) {
        return moveFile(srcPath, dstPath, keepSource, false);
    }

    /**
     * Moves (or, with {@code keepSource}, copies) a file. With {@code overwrite} an existing file at
     * the destination is replaced; otherwise a free name "name(1).ext", "name(2).ext"... is used.
     *
     * @return the path the file now has, or null when nothing was moved
     */
    public static String moveFile(String srcPath, String dstPath, boolean keepSource, boolean overwrite) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            return null;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            return null;
        }
        File dst = new File(dstPath);
        if (dst.exists()) {
            if (overwrite) {
                if (dst.getAbsoluteFile().equals(src.getAbsoluteFile())) {
                    return dst.getAbsolutePath();
                }
                if (!dst.delete()) {
                    return null;
                }
            } else {
                dst = freeFile(dst);
            }
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        if (!keepSource && src.renameTo(dst)) {
            return dst.getAbsolutePath();
        }
        if (!copyFile(src, dst)) {
            return null;
        }
        if (!keepSource) {
            src.delete();
        }
        return dst.getAbsolutePath();
    }

    private static File freeFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File candidate = file;
        for (int i = 1; candidate.exists(); i++) {
            candidate = new File(file.getParentFile(), base + "(" + i + ")" + extension);
        }
        return candidate;
    }

    /**
     * Creates the folder and an empty file in it when missing.
     *
     * @return the file, or null when it could not be created
     */
    public static File createFile(String dirPath, String fileName) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * True when the file, or for a missing file its folder, can be written through the file API.
     */
    public static boolean isWritable(Context context, File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.canWrite();
        }
        File parent = file.getParentFile();
        return parent != null && parent.canWrite();
    }

    /**
     * Tells the media store to re-read the path, so added, changed or deleted media show up in
     * galleries.
     */
    public static void scanFile(File file, Context context) {
        if (file == null || context == null) {
            return;
        }
        try {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (Throwable ignored) {
        }
    }

    public static void notifyMediaStore(File file, Context context) {
        scanFile(file, context);
    }
}
