package com.app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The trust (ignore) list of the junk clean: one row per path the user chose to keep, read and
 * written by CleanFilterDao.
 */
public class CleanFilterDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "clean_filter.db";
    private static final int DB_VERSION = 1;

    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS clean_filter"
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, file_path TEXT, file_size INTEGER, file_type INTEGER)";

    public CleanFilterDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS clean_filter");
        onCreate(db);
    }
}
