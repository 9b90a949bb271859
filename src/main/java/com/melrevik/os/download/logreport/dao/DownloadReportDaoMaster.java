/*
 * Sets up the greenDAO schema for the download log database, whose only table is the one behind
 * DownloadReportDao. The master registers that DAO at schema version 12, and every session it
 * creates shares the master's database and DAO config map. The nested helpers open the SQLite file
 * at the same version: the base helper creates the table on first open, and the open helper
 * handles a version change by dropping and recreating it. newDevSession chains these steps: it
 * opens a writable database, wraps it in a master, then opens a session.
 */
package com.melrevik.os.download.logreport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import com.app.core.DownloadReportSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 下载日志数据库的 DaoMaster, 负责建表、删表和创建会话.
 */
public class DownloadReportDaoMaster extends AbstractDaoMaster {

    /** 数据库版本. */
    public static final int SCHEMA_VERSION = 12;

    /** 基于给定数据库目标来操作. */
    public DownloadReportDaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and delegates, so DAO
        // registration happens in the Database constructor only.
        this(new StandardDatabase(db));
    }

    /**
     * 创建数据库中所有的表
     */
    public static void createAllTables(Database db, boolean ifNotExists){
        // The schema has a single DAO, so creating all tables means creating just the download
        // report table.
        DownloadReportDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadReportDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all tables on Upgrade!
     * Convenience method using a {@link DownloadReportOpenHelper}.
     */
    public static DownloadReportSession newDevSession(Context context, String name) {
        // Opening through this helper runs its onUpgrade on any version change, so existing rows
        // can be discarded here.
        Database db = new DownloadReportOpenHelper(context, name).getWritableDb();
        DownloadReportDaoMaster daoMaster = new DownloadReportDaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractDaoMaster#newSession()
     */
    @Override
    public DownloadReportSession newSession() {
        // Session scope keeps at most one entity instance per key for the life of the returned
        // session.
        return new DownloadReportSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractDaoMaster#newSession(org.greenrobot.greendao.identityscope.IdentityScopeType)
     */
    @Override
    public DownloadReportSession newSession(IdentityScopeType type) {
        return new DownloadReportSession(db, type, daoConfigMap);
    }

    /**
     * Registering the DAO fills daoConfigMap, which both newSession overloads hand to the session
     * so it can build the download report DAO.
     */
    public DownloadReportDaoMaster(Database database) {
        super(database, SCHEMA_VERSION);
        registerDaoClass(DownloadReportDao.class);
    }

    /**
     * 在SQLite数据库的基础上生成基于GreenDAO ORM
     */
    public abstract static class DownloadReportBaseHelper extends DatabaseOpenHelper {

        public DownloadReportBaseHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets the helper compare it with the stored version and choose
            // between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public DownloadReportBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs both on a new file and from onUpgrade right after the drop, so the table is
            // absent here and ifNotExists can be false.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on Upgrade!
     * Convenience DatabaseOpenHelper.
     */
    public static class DownloadReportOpenHelper extends DownloadReportBaseHelper {

        public DownloadReportOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DownloadReportOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row is lost on any version change. The drop uses IF EXISTS and must run before
            // onCreate, which creates without IF NOT EXISTS.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
