package com.app.core;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Opening files in other apps, text file reads and writes, sizes and deletes.
 */
public class FileUtils {

    /**
     * Opens the content in an app that can view it. A non-empty label titles a chooser.
     *
     * @return whether a viewer was started
     */
    public static boolean openUri(Context context, Uri uri, String label) {
        if (context == null || uri == null) {
            return false;
        }
        String type = context.getContentResolver().getType(uri);
        return startViewer(context, uri, type, label);
    }

    public static boolean openPath(Context context, String path, String label) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        Uri uri = ShareFileUris.getUriForFile(context, file);
        return uri != null && startViewer(context, uri, MimeTypeUtils.getMimeType(path), label);
    }

    private static boolean startViewer(Context context, Uri uri, String type, String label) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(type) ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent launch = TextUtils.isEmpty(label) ? intent : Intent.createChooser(intent, label);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The total size in bytes of the files below a directory.
     */
    public static long measureDirectory(File dir) {
        long size = 0;
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            size += child.isDirectory() ? measureDirectory(child) : child.length();
        }
        return size;
    }

    public static long measureFile(File file) {
        return file == null ? 0 : file.length();
    }

    /**
     * Writes the text as UTF-8, replacing the file and creating its folder.
     *
     * @return whether the whole text was written
     */
    public static boolean writeString(File file, String text) {
        if (file == null || text == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Reads the whole file as UTF-8; null when it is missing or cannot be read.
     */
    public static String readString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            IoUtils.copy(in, bytes);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static boolean delete(File file) {
        return FileOperations.deleteFileOrDirectory(file);
    }

    public static boolean deleteFile(File file) {
        return FileOperations.deleteFileOrDirectory(file);
    }

    /**
     * Deletes a media file: its media store row (by id) and the file itself.
     */
    public static boolean deleteFile(Context context, int mediaId, String path) {
        if (context != null && mediaId > 0) {
            try {
                Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), mediaId);
                context.getContentResolver().delete(uri, null, null);
            } catch (Throwable ignored) {
            }
        }
        return TextUtils.isEmpty(path) || FileOperations.deleteFileOrDirectory(new File(path));
    }
}
