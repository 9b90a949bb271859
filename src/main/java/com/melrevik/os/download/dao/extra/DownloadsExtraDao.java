/*
 * Maps ScrollAttributes entities to rows of the six-column DOWNLOADS_EXTRA table for greenDAO. The
 * entity's getters do not share the column names: getTimestamp holds the _id key, then getWidth,
 * getHeight, getLabel, getOffset and getLength feed DOWNLOAD_ID, AUTO_OPEN, DEEPLINK, IS_AD and
 * YYB_AD in that order. Writes bind these in column order to statement parameters 1 to 6. Reads
 * take cursor columns offset+0 to offset+5. After an insert, the generated row id is copied back
 * into the entity's timestamp field, so the entity can be updated later.
 */
package com.melrevik.os.download.dao.extra;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.app.core.DownloadsExtraSession;
import com.app.core.ScrollAttributes;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class DownloadsExtraDao extends AbstractDao<ScrollAttributes, Long> {
	public static final String TABLENAME = "DOWNLOADS_EXTRA";

	/**
	 * Each Property's first argument is its column position and must match the offsets used in the
	 * read methods. Only id is flagged as the primary key, and the last argument is the SQL column
	 * name.
	 */
	public static class Properties {
		public final static Property id = new Property(0, Long.class, "id", true, "_id");
		public final static Property downloadId = new Property(1, Integer.class, "downloadId", false, "DOWNLOAD_ID");
		public final static Property autoOpen = new Property(2, Integer.class, "autoOpen", false, "AUTO_OPEN");
		public final static Property deeplink = new Property(3, String.class, "deeplink", false, "DEEPLINK");
		public final static Property isAd = new Property(4, Integer.class, "isAd", false, "IS_AD");
		public final static Property yybAd = new Property(5, Integer.class, "yybAd", false, "YYB_AD");
	}

	public DownloadsExtraDao(DaoConfig config) {
		super(config);
	}


	public DownloadsExtraDao(DaoConfig config, DownloadsExtraSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true, running this on a database that already has the table does
		// nothing instead of throwing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// AUTOINCREMENT on the INTEGER PRIMARY KEY makes SQLite hand out ids that are not reused
		// after deletes.
		db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOADS_EXTRA\" (" +
			"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: id
			+ "\"DOWNLOAD_ID\" INTEGER," // 1: downloadId
			+ "\"AUTO_OPEN\" INTEGER," // 2: autoOpen
			+ "\"DEEPLINK\" TEXT," // 3: deeplink
			+ "\"IS_AD\" INTEGER," // 4: isAd
			+ "\"YYB_AD\" INTEGER);"); // 5: yybAd
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADS_EXTRA\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, ScrollAttributes entity) {
		// Clearing first means a null field leaves its parameter unbound, so it is stored as NULL
		// instead of reusing a value bound for an earlier entity.
		stmt.clearBindings();

		// A null timestamp leaves _id unbound, so on insert SQLite generates the key.
		Long id = entity.getTimestamp();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Integer downloadId = entity.getWidth();
		if (downloadId != null) {
			stmt.bindLong(2, downloadId);
		}

		Integer autoOpen = entity.getHeight();
		if (autoOpen != null) {
			stmt.bindLong(3, autoOpen);
		}

		String deeplink = entity.getLabel();
		if (deeplink != null) {
			stmt.bindString(4, deeplink);
		}

		Integer isAd = entity.getOffset();
		if (isAd != null) {
			stmt.bindLong(5, isAd);
		}

		Integer yybAd = entity.getLength();
		if (yybAd != null) {
			stmt.bindLong(6, yybAd);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, ScrollAttributes entity) {
		// Does the same as the DatabaseStatement overload, but for a raw Android statement; the
		// two must stay in step.
		stmt.clearBindings();

		Long id = entity.getTimestamp();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Integer downloadId = entity.getWidth();
		if (downloadId != null) {
			stmt.bindLong(2, downloadId);
		}

		Integer autoOpen = entity.getHeight();
		if (autoOpen != null) {
			stmt.bindLong(3, autoOpen);
		}

		String deeplink = entity.getLabel();
		if (deeplink != null) {
			stmt.bindString(4, deeplink);
		}

		Integer isAd = entity.getOffset();
		if (isAd != null) {
			stmt.bindLong(5, isAd);
		}

		Integer yybAd = entity.getLength();
		if (yybAd != null) {
			stmt.bindLong(6, yybAd);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is column offset+0; for offset 0 that is _id.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    


	@Override
	public ScrollAttributes readEntity(Cursor cursor, int offset) {
		// Each isNull check keeps SQL NULL as a Java null; getInt alone would turn NULL into 0.
		ScrollAttributes entity = new ScrollAttributes(
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // downloadId
			cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // autoOpen
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deeplink
			cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isAd
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // yybAd
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, ScrollAttributes entity, int offset) {
		// Overwrites every field of an existing entity, including its key, which is how greenDAO's
		// refresh reloads it in place.
		entity.setTimestamp(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setWidth(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setHeight(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setOffset(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setLength(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
	}

	@Override
	protected final Long updateKeyAfterInsert(ScrollAttributes entity, long rowId) {
		// Writes the SQLite row id into the entity's timestamp field, so that later update or
		// delete calls can find the row.
		entity.setTimestamp(rowId);
		return rowId;
	}

	@Override
	public Long getKey(ScrollAttributes entity) {
		if (entity != null) {
			return entity.getTimestamp();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(ScrollAttributes entity) {
		// An entity whose timestamp is null counts as not yet stored.
		return entity.getTimestamp() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true allows greenDAO to update and refresh these entities.
		return true;
	}

}
