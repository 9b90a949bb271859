/*
 * Stores and reads pairs of original and compressed image paths in the image_compress SQLite
 * table, using a database obtained from ImageCompressDbHelper. Each method opens the database,
 * runs one statement and closes it in finally, so no connection is kept between calls. Failures
 * are swallowed: insertMapping reports them as false, the list queries return whatever rows were
 * read so far, and a failed delete is silent.
 */
package com.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageCompressDao {

    private static final String TABLE_NAME = "image_compress";

    private ImageCompressDbHelper dbHelper;

    public ImageCompressDao(Context context) {
        dbHelper = new ImageCompressDbHelper(context);
    }

    /**
     * 删除map映射，压缩文件、原始文件由调用者删除，该方法仅用于删除压缩文件和原始文件映射关系
     *
     * @param compressedPath 压缩路径
     */
    public void deleteByCompressedPath(String compressedPath) {
        if (TextUtils.isEmpty(compressedPath)) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();
            database.delete(TABLE_NAME, "compressedPath=?", new String[]{compressedPath});
        } catch (Exception e) {

        } finally {
            try {
                // If getReadableDatabase threw, database is still null here, and the resulting
                // NullPointerException is absorbed by this catch.
                database.close();
            } catch (Throwable e) {
            }
        }
    }

    public boolean insertMapping(String originalPath, String compressedPath) {
        // Both paths are required; if either is null or empty, the method returns false without
        // opening the database.
        if (TextUtils.isEmpty(originalPath) || TextUtils.isEmpty(compressedPath)) {
            return false;
        }
        boolean success = false;
        SQLiteDatabase database = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("compressedPath", compressedPath);
            contentValues.put("originalPath", originalPath);
            database = dbHelper.getReadableDatabase();
            long rowId = database.insert(TABLE_NAME, null, contentValues);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the row id
            // decides the result.
            success = rowId != -1;
        } catch (Exception e) {
            success = false;
        } finally {
            try {
                database.close();
            } catch (Throwable e) {
            }
        }
        return success;
    }

    /**
     * 获取所有已压缩的图片地址
     */
    public List<String> getCompressedPaths() {
        // Rows whose compressedPath is null or empty are skipped, so the list can be shorter than
        // the table.
        List<String> list = new ArrayList<>();

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            // 查询指定表中compressedPath字段的数据，返回游标
            cursor = database.query(TABLE_NAME, new String[]{"compressedPath"}, null, null, null, null, null);
            if (cursor != null) {
                // 如果移动到了最后就返回false，然后循环体就结束了
                while (cursor.moveToNext()) {
                    // cursor是结果集指针，这里是去获值
                    // 获取指定列索引的值，返回String
                    String path = cursor.getString(cursor.getColumnIndex("compressedPath"));
                    if (!TextUtils.isEmpty(path)) {
                        list.add(path);
                    }
                }
            }
        } catch (Exception e) {
        } finally{
            try {
                // The database is closed before the cursor, and each close has its own try, so a
                // failure in one still lets the other run.
                database.close();
            } catch (Throwable e) {
            }
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
            }
        }
        return list;
    }

    /**
     * Works like getCompressedPaths but reads the originalPath column; duplicate paths are kept as
     * stored.
     */
    public List<String> getOriginalPaths() {
        List<String> list = new ArrayList<>();

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            // 查询指定表中originalPath字段的数据，返回游标
            cursor = database.query(TABLE_NAME, new String[]{"originalPath"}, null, null, null, null, null);
            if (cursor != null) {
                // 如果移动到了最后就返回false，然后循环体就结束了
                while (cursor.moveToNext()) {
                    // cursor是结果集指针，这里是去获值
                    // 获取指定列索引的值，返回String
                    String path = cursor.getString(cursor.getColumnIndex("originalPath"));
                    if (!TextUtils.isEmpty(path)) {
                        list.add(path);
                    }
                }
            }
        } catch (Exception e) {
        } finally{
            try {
                database.close();
            } catch (Throwable e) {
            }
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
            }
        }
        return list;
    }

}
