/*
 * Splits the list of candidate pictures from the data source into batches and submits one
 * KeywordFilterTask per batch to the task request. Before splitting, it gathers every image path
 * from MediaStore and, when possible, decrypted paths from the cleaning database's pic_table. Both
 * lists are passed unchanged to each batch task. Batches receive copies of their slices, so
 * clearing the source list at the end does not affect them.
 */
package com.app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.db.ClearDbManager;

import java.util.ArrayList;
import java.util.List;

public class PicGarbageLoadTask extends BaseFileTask {
    private final BaseDataFactory<?,?> dataSource;
    private static final int BATCH_SIZE = 1000;
    /**
     * Lower bound on the number of batches for lists of 100 or more, so even 100 pictures are
     * split four ways, 25 each.
     */
    private static final int MIN_BATCH_COUNT = 4;
    private List<FileEntry> filterPics;

    public PicGarbageLoadTask(@NonNull TaskContext<?> context, int taskId, BaseDataFactory<?,?> dataSource) {
        super(context, taskId);
        this.dataSource = dataSource;
    }

    /**
     * Collects non-empty image paths from MediaStore, newest first. Any error stops the walk and
     * returns the paths gathered so far, and the cursor is closed with close errors ignored.
     */
    private ArrayList<String> queryImagePaths(Context context) {
        ArrayList<String> imagePaths = new ArrayList<>();
        String column = "_data";

        String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_modified desc");
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndexOrThrow(column);
                do {
                    String path = cursor.getString(pathIndex);
                    if (!TextUtils.isEmpty(path)) {
                        imagePaths.add(path);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Throwable th) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                }
            }
        }
        return imagePaths;
    }

    /**
     * Returns null unless a solid key exists and both guard checks pass. Otherwise it reads
     * pic_table rows whose garbage_type differs from the derived value, decrypts each
     * encrypted_file_path and keeps the non-empty results; callers may therefore pass null on to
     * the batch tasks.
     */
    private ArrayList<String> loadDatabaseEntries() {
        byte[] solidKey = SecurityAppInfo.getSolidKey(AppHolder.getContext());
        if (solidKey != null && !TextUtils.isEmpty("")) {
            String garbageType = AppUtils2.encodeXorBase64WithKey("", new String(solidKey));
            if (TextUtils.isEmpty(garbageType)) {
                garbageType = "";
            } else {
                garbageType = garbageType.trim();
            }
            ArrayList<String> dbPaths = new ArrayList<>();
            Cursor cursor = null;
            SQLiteDatabase openDatabase = null;
            try {
                ClearDbManager dbManager = new ClearDbManager();
                openDatabase = dbManager.openDatabase();
                cursor = openDatabase.rawQuery("select * from pic_table where garbage_type != ?", new String[]{garbageType});
                while (cursor != null && cursor.moveToNext()) {
                    String path = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                    if (!TextUtils.isEmpty(path)) {
                        dbPaths.add(path);
                    }
                }
            } catch (Throwable th2) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th) {

                    }
                }
                try {
                    if (openDatabase != null && openDatabase.isOpen()) {
                        try {
                            openDatabase.close();
                        } catch (Throwable th) {

                        }
                    }
                } catch (Throwable th5) {
                }
                return dbPaths;
            }
            // On the normal path the cursor is closed first, then the database if it is still
            // open; close errors are ignored.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th) {

                }
            }
            try {
                if (!openDatabase.isOpen()) {
                    return dbPaths;
                }
                try {
                    openDatabase.close();
                } catch (Throwable th) {

                }
            } catch (Throwable th5) {
            }
            return dbPaths;
        }
        return null;
    }

    @Override
    public void execute() {
        if (null == dataSource) {
            return;
        }
        // Requests getFilterPics by name from the data source and casts the result to a list of
        // FileEntry.
        Object result = dataSource.operationMethod("getFilterPics");
        try {
            //noinspection unchecked
            filterPics = (List<FileEntry>) result;
        } catch (Throwable ignored) {

        }
        final int len = filterPics.size();
        if (0 == len) {
            return;
        }
        ArrayList<String> dbPaths = loadDatabaseEntries();
        ArrayList<String> imagePaths = queryImagePaths(AppHolder.getContext());
        // Fewer than 100 pictures go to a single task holding a copy of the whole list.
        if (len < 100) {
            if (null != this.request) {
                this.request.submit(new KeywordFilterTask(request, taskId, dataSource, new ArrayList<>(filterPics), imagePaths, dbPaths));
            }
        } else {
            // For len 2500: 2500/1000+1 = 3, raised to 4, giving partSize 625 and slices 0-625,
            // 625-1250, 1250-1875 and 1875-2500. For len 5500 there are 6 batches of 916, and the
            // last slice runs from 4580 to 5500.
            int batches = len / BATCH_SIZE + 1;
            if (batches < MIN_BATCH_COUNT) {
                batches = MIN_BATCH_COUNT;
            }
            int partSize = len / batches;
            for (int i = 0; i < batches; ++i) {
                final int start = i * partSize;
                final int end = (i + 1) * partSize;
                // The last batch runs to len so it also takes the remainder lost by integer
                // division, such as the extra 4 items for len 5500.
                if (i == batches-1) {
                    if (null != this.request) {
                        this.request.submit(new KeywordFilterTask(request, taskId, dataSource, new ArrayList<>(filterPics.subList(start, len)), imagePaths, dbPaths));
                    }
                } else {
                    if (null != this.request) {
                        // Each slice is copied because subList is a view of filterPics, which is
                        // cleared below.
                        this.request.submit(new KeywordFilterTask(request, taskId, dataSource, new ArrayList<>(filterPics.subList(start, end)), imagePaths, dbPaths));
                    }
                }
            }
        }
        // Clears the very list object returned by getFilterPics, since the cast above made no
        // copy.
        filterPics.clear();
    }
}
