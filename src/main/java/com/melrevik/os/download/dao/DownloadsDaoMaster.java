/*
 * A greenDAO schema master at version 126 whose only registered DAO is DownloadsDao. createSession
 * opens a writable database through the dev open helper and returns a session with a session-wide
 * identity scope. That helper creates the table on first open. On any version upgrade it drops and
 * recreates the table, so the stored download rows are lost.
 */
package com.melrevik.os.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import com.app.core.DaoSession;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 126): knows all DAOs.
 */
public class DownloadsDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes an existing database run onUpgrade, which drops all the data.
     */
    public static final int SCHEMA_VERSION = 126;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadsDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadsDao.dropTable(db, ifExists);
    }

    public static DaoSession createSession(Context context, String dbName) {
        // A new helper is built on every call. getWritableDb creates the database or upgrades it
        // as needed.
        Database db = new DownloadsDevOpenHelper(context, dbName).getWritableDb();
        DownloadsDaoMaster devMaster = new DownloadsDaoMaster(db);
        return devMaster.newSession();
    }


    /**
     * Wraps a raw Android database in greenDAO's Database interface so both constructors share one
     * setup.
     */
    public DownloadsDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DownloadsDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadsDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session scope, each session caches the entities it loads by key, so lookups
        // within one session return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class DownloadsOpenHelper extends DatabaseOpenHelper {
        public DownloadsOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public DownloadsOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a new database, where the table
            // cannot exist yet.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DownloadsDevOpenHelper extends DownloadsOpenHelper {
        public DownloadsDevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DownloadsDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so the drop succeeds even if the table is missing. onCreate then
            // rebuilds the empty schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
