package com.app.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;

import org.robolectric.Robolectric;

/** The device's media store for tests: lists the files below a folder by kind (images, video, audio). */
public class FakeMediaStore extends ContentProvider {
    private static File root;

    /** Serves the files below the folder as the media store. */
    public static void serve(File folder) {
        root = folder;
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    private static String mime(String name) {
        return name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : "";
    }

    private static void collect(File dir, String kind, MatrixCursor cursor, String[] columns) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                collect(file, kind, cursor, columns);
            } else if (mime(file.getName()).startsWith(kind)) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case "_data": row[c] = file.getAbsolutePath(); break;
                        case "_size": row[c] = file.length(); break;
                        case "_display_name": case "title": row[c] = file.getName(); break;
                        case "bucket_display_name": row[c] = file.getParentFile().getName(); break;
                        case "date_modified": row[c] = file.lastModified() / 1000; break;
                        case "mime_type": row[c] = mime(file.getName()); break;
                        case "duration": row[c] = 1000; break;
                        default: row[c] = cursor.getCount() + 1;
                    }
                }
                cursor.addRow(row);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {"_id", "_data", "_size", "_display_name", "date_modified", "mime_type"};
        String path = uri.getPath();
        String kind = path.contains("images") ? "image" : path.contains("video") ? "video" : path.contains("audio") ? "audio" : "none";
        MatrixCursor cursor = new MatrixCursor(columns);
        if (root != null) {
            collect(root, kind, cursor, columns);
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
