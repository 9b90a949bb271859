package com.melrevik.os.download.logreport.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.app.core.DeviceRecord;
import com.app.core.DownloadReportSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DeviceRecord rows to the DOWNLOAD_REPORT table, keyed by _id. Each column is bound through the getter that
 * returns its field (DeviceRecord's getters carry other fields' names). SourcePath is the download id that
 * getSourcePath() returns, ReqSource the event type that getCount2() returns, Status the reported mark.
 */
public class DownloadReportDao extends AbstractDao<DeviceRecord, Long> {

    public static final String TABLENAME = "DOWNLOAD_REPORT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SourcePath = new Property(1, String.class, "cookie", false, "COOKIE");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
        public final static Property Version = new Property(3, String.class, "version", false, "VERSION");
        public final static Property SourceName = new Property(4, String.class, "sourceName", false, "SOURCE_NAME");
        public final static Property SourceUrl = new Property(5, String.class, "sourceUrl", false, "SOURCE_URL");
        public final static Property SourceType = new Property(6, String.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property SourceAlias = new Property(7, String.class, "sourcePath", false, "SOURCE_PATH");
        public final static Property SourceLabel = new Property(8, String.class, "sourceLabel", false, "SOURCE_LABEL");
        public final static Property RawPath = new Property(9, String.class, "rawPath", false, "RAW_PATH");
        public final static Property Code1 = new Property(10, Integer.class, "code1", false, "CODE1");
        public final static Property Name = new Property(11, String.class, "name", false, "NAME");
        public final static Property Token = new Property(12, String.class, "token", false, "TOKEN");
        public final static Property Count1 = new Property(13, Integer.class, "count1", false, "COUNT1");
        public final static Property Count2 = new Property(14, Integer.class, "count2", false, "COUNT2");
        public final static Property ReqSource = new Property(15, Integer.class, "count3", false, "COUNT3");
        public final static Property Status = new Property(16, Integer.class, "count4", false, "COUNT4");
        public final static Property Label = new Property(17, String.class, "label", false, "LABEL");
        public final static Property Count5 = new Property(18, Integer.class, "count5", false, "COUNT5");
        public final static Property TypeName = new Property(19, String.class, "typeName", false, "TYPE_NAME");
        public final static Property Count6 = new Property(20, Integer.class, "count6", false, "COUNT6");
        public final static Property Category = new Property(21, String.class, "category", false, "CATEGORY");
        public final static Property Count7 = new Property(22, Integer.class, "count7", false, "COUNT7");
        public final static Property Extra = new Property(23, String.class, "extra", false, "EXTRA");
        public final static Property Kind = new Property(24, String.class, "kind", false, "KIND");
        public final static Property Count8 = new Property(25, Integer.class, "count8", false, "COUNT8");
        public final static Property Mode = new Property(26, String.class, "mode", false, "MODE");
        public final static Property Alias = new Property(27, String.class, "alias", false, "ALIAS");
        public final static Property Path = new Property(28, String.class, "path", false, "PATH");
        public final static Property Language = new Property(29, String.class, "language", false, "LANGUAGE");
        public final static Property Region = new Property(30, String.class, "region", false, "REGION");
        public final static Property Count9 = new Property(31, Integer.class, "count9", false, "COUNT9");
        public final static Property Count10 = new Property(32, Integer.class, "count10", false, "COUNT10");
    }

    public DownloadReportDao(DaoConfig config) {
        super(config);
    }

    public DownloadReportDao(DaoConfig config, DownloadReportSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_REPORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"COOKIE\" TEXT," +
                "\"HASH\" TEXT," +
                "\"VERSION\" TEXT," +
                "\"SOURCE_NAME\" TEXT," +
                "\"SOURCE_URL\" TEXT," +
                "\"SOURCE_TYPE\" TEXT," +
                "\"SOURCE_PATH\" TEXT," +
                "\"SOURCE_LABEL\" TEXT," +
                "\"RAW_PATH\" TEXT," +
                "\"CODE1\" INTEGER," +
                "\"NAME\" TEXT," +
                "\"TOKEN\" TEXT," +
                "\"COUNT1\" INTEGER," +
                "\"COUNT2\" INTEGER," +
                "\"COUNT3\" INTEGER," +
                "\"COUNT4\" INTEGER," +
                "\"LABEL\" TEXT," +
                "\"COUNT5\" INTEGER," +
                "\"TYPE_NAME\" TEXT," +
                "\"COUNT6\" INTEGER," +
                "\"CATEGORY\" TEXT," +
                "\"COUNT7\" INTEGER," +
                "\"EXTRA\" TEXT," +
                "\"KIND\" TEXT," +
                "\"COUNT8\" INTEGER," +
                "\"MODE\" TEXT," +
                "\"ALIAS\" TEXT," +
                "\"PATH\" TEXT," +
                "\"LANGUAGE\" TEXT," +
                "\"REGION\" TEXT," +
                "\"COUNT9\" INTEGER," +
                "\"COUNT10\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_REPORT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceRecord entity) {
        stmt.clearBindings();
        Long v0 = entity.getId();
        if (v0 != null) {
            stmt.bindLong(1, v0);
        }
        String v1 = entity.getSourcePath();
        if (v1 != null) {
            stmt.bindString(2, v1);
        }
        String v2 = entity.getHash();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
        String v3 = entity.getVersion();
        if (v3 != null) {
            stmt.bindString(4, v3);
        }
        String v4 = entity.getSourceName();
        if (v4 != null) {
            stmt.bindString(5, v4);
        }
        String v5 = entity.getSourceUrl();
        if (v5 != null) {
            stmt.bindString(6, v5);
        }
        String v6 = entity.getSourceType();
        if (v6 != null) {
            stmt.bindString(7, v6);
        }
        String v7 = entity.getSourceAlias();
        if (v7 != null) {
            stmt.bindString(8, v7);
        }
        String v8 = entity.getSourceLabel();
        if (v8 != null) {
            stmt.bindString(9, v8);
        }
        String v9 = entity.getAlias();
        if (v9 != null) {
            stmt.bindString(10, v9);
        }
        Integer v10 = entity.getCount1();
        if (v10 != null) {
            stmt.bindLong(11, v10);
        }
        String v11 = entity.getName();
        if (v11 != null) {
            stmt.bindString(12, v11);
        }
        String v12 = entity.getToken();
        if (v12 != null) {
            stmt.bindString(13, v12);
        }
        Integer v13 = entity.getCount7();
        if (v13 != null) {
            stmt.bindLong(14, v13);
        }
        Integer v14 = entity.getCount10();
        if (v14 != null) {
            stmt.bindLong(15, v14);
        }
        Integer v15 = entity.getCount2();
        if (v15 != null) {
            stmt.bindLong(16, v15);
        }
        Integer v16 = entity.getCount4();
        if (v16 != null) {
            stmt.bindLong(17, v16);
        }
        String v17 = entity.getRawPath();
        if (v17 != null) {
            stmt.bindString(18, v17);
        }
        Integer v18 = entity.getCount5();
        if (v18 != null) {
            stmt.bindLong(19, v18);
        }
        String v19 = entity.getTypeName();
        if (v19 != null) {
            stmt.bindString(20, v19);
        }
        Integer v20 = entity.getCount6();
        if (v20 != null) {
            stmt.bindLong(21, v20);
        }
        String v21 = entity.getCategory();
        if (v21 != null) {
            stmt.bindString(22, v21);
        }
        Integer v22 = entity.getCount3();
        if (v22 != null) {
            stmt.bindLong(23, v22);
        }
        String v23 = entity.getExtra();
        if (v23 != null) {
            stmt.bindString(24, v23);
        }
        String v24 = entity.getKind();
        if (v24 != null) {
            stmt.bindString(25, v24);
        }
        Integer v25 = entity.getCount8();
        if (v25 != null) {
            stmt.bindLong(26, v25);
        }
        String v26 = entity.getMode();
        if (v26 != null) {
            stmt.bindString(27, v26);
        }
        String v27 = entity.getPathAlias();
        if (v27 != null) {
            stmt.bindString(28, v27);
        }
        String v28 = entity.getLanguage();
        if (v28 != null) {
            stmt.bindString(29, v28);
        }
        String v29 = entity.getCookie();
        if (v29 != null) {
            stmt.bindString(30, v29);
        }
        String v30 = entity.getRegion();
        if (v30 != null) {
            stmt.bindString(31, v30);
        }
        Integer v31 = entity.getCount9();
        if (v31 != null) {
            stmt.bindLong(32, v31);
        }
        Integer v32 = entity.getCount11();
        if (v32 != null) {
            stmt.bindLong(33, v32);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceRecord entity) {
        // The same bindings as above, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceRecord readEntity(Cursor cursor, int offset) {
        DeviceRecord entity = new DeviceRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCookie(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSourceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSourceUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSourceType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSourcePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSourceLabel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRawPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCode1(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setToken(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCount1(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCount2(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setCount3(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setCount4(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setLabel(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCount5(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setTypeName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCount6(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setCategory(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCount7(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setExtra(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setKind(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCount8(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setMode(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setAlias(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPath(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setLanguage(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setRegion(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setCount9(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setCount10(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DeviceRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
