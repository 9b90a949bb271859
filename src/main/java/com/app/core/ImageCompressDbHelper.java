/*
 * Creates and versions the compress.db SQLite database, which holds one image_compress table. Each
 * row pairs a compressed file path with its original path under an autoincrement id.
 */
package com.app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class ImageCompressDbHelper extends SQLiteOpenHelper {

    /**
     * These names are public so other code can build queries against the same table and columns.
     */
    public static final String TABLE_NAME = "image_compress";

    public static final String COLUMN_COMPRESSED_PATH = "compressedPath";
    public static final String COLUMN_ORIGINAL_PATH = "originalPath";

    private static final String DB_NAME = "compress.db";
    private static final int DB_VERSION = 1;

    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_COMPRESSED_PATH + " nvarchar(500), "
            + COLUMN_ORIGINAL_PATH + " nvarchar(500))";

    public ImageCompressDbHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored path pair is lost rather than
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
