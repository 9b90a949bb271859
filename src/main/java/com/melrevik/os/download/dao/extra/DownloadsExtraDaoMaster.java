/*
 * Defines greenDAO schema version 2, which holds only the DOWNLOADS_EXTRA table, and registers
 * DownloadsExtraDao so that each session can reach it. The open helpers create the table when the
 * database file is first made. DevOpenHelper handles any version change by dropping and recreating
 * the table, which discards every stored row. Sessions share the DaoConfig map filled in by the
 * constructor.
 */
package com.melrevik.os.download.dao.extra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.core.DownloadsExtraSession;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadsExtraDaoMaster extends AbstractDaoMaster {

	/**
	 * Creates underlying database table using DAOs.
	 */
	public static void createAllTables(Database db, boolean ifNotExists) {
		DownloadsExtraDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(Database db, boolean ifExists) {
		DownloadsExtraDao.dropTable(db, ifExists);
	}

	public static abstract class DownloadsExtraOpenHelper extends DatabaseOpenHelper {

		public DownloadsExtraOpenHelper(Context context, String name) {
			// SCHEMA_VERSION is handed to SQLite's open helper. Raising it makes existing
			// databases run onUpgrade the next time they open.
			super(context, name, SCHEMA_VERSION);
		}

		public DownloadsExtraOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// Passing false is fine here because onCreate only runs on a fresh database, where the
			// table cannot exist yet.
			createAllTables(db, false);
		}

	}

	/**
	 * WARNING: Drops all table on Upgrade!
	 */
	public static class DevOpenHelper extends DownloadsExtraOpenHelper {

		public DevOpenHelper(Context context, String name) {
			super(context, name);
		}

		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Passing true avoids failing when the table is already missing. onCreate then
			// rebuilds it empty.
			dropAllTables(db, true);
			onCreate(db);
		}

	}

	public static final int SCHEMA_VERSION = 2;

	public DownloadsExtraDaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	public DownloadsExtraDaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		// Registering the DAO class creates its DaoConfig, which sessions use to build
		// DownloadsExtraDao instances.
		registerDaoClass(DownloadsExtraDao.class);
	}

	@Override
	public DownloadsExtraSession newSession() {
		// With the Session identity scope, loading the same key twice in one session returns the
		// same object.
		return new DownloadsExtraSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DownloadsExtraSession newSession(IdentityScopeType type) {
		return new DownloadsExtraSession(db, type, daoConfigMap);
	}

	public static DownloadsExtraSession newDevSession(Context context, String name) {
		// getWritableDb opens or creates the file and runs onCreate or onUpgrade as needed before
		// the session is built.
		Database db = new DevOpenHelper(context, name).getWritableDb();
		return new DownloadsExtraDaoMaster(db).newSession();
	}

}
