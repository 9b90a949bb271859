package com.melrevik.os.download.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.app.core.MediaMetadata;
import com.app.core.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MediaMetadata rows to the DOWNLOADS table that DownloadSchema describes (same columns, same order), keyed by _id.
 * The entity's getters carry other names: the Properties are named after the schema's columns, or as their
 * callers name them (Url for uri, ModifiedTime for lastModified, Flag for signatureError). schemaVersion is a
 * transient change mark and is not stored.
 */
public class DownloadsDao extends AbstractDao<MediaMetadata, Long> {

    public static final String TABLENAME = "DOWNLOADS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "timestamp", true, "_id");
        public final static Property Url = new Property(1, String.class, "title", false, "URI");
        public final static Property AppEntity = new Property(2, String.class, "name", false, "APP_ENTITY");
        public final static Property DeleteFile = new Property(3, Integer.class, "width", false, "DELETE_FILE");
        public final static Property DownPartial = new Property(4, Integer.class, "height", false, "DOWN_PARTIAL");
        public final static Property TargetSize = new Property(5, Integer.class, "quality", false, "TARGET_SIZE");
        public final static Property FileName = new Property(6, String.class, "url", false, "FILE_NAME");
        public final static Property Mimetype = new Property(7, String.class, "path", false, "MIMETYPE");
        public final static Property MNumFailed = new Property(8, Integer.class, "duration", false, "M_NUM_FAILED");
        public final static Property Flag = new Property(9, Integer.class, "rotation", false, "SIGNATURE_ERROR");
        public final static Property IsUpdate = new Property(10, Integer.class, "orientation", false, "IS_UPDATE");
        public final static Property Status = new Property(11, Integer.class, "density", false, "STATUS");
        public final static Property AllowedNetworkTypes = new Property(12, Integer.class, "bitrate", false, "ALLOWED_NETWORK_TYPES");
        public final static Property CertMd5 = new Property(13, String.class, "mimeType", false, "CERT_MD5");
        public final static Property ModifiedTime = new Property(14, Long.class, "size", false, "LAST_MODIFIED");
        public final static Property Useragent = new Property(15, String.class, "codec", false, "USERAGENT");
        public final static Property TotalBytes = new Property(16, Integer.class, "frameCount", false, "TOTAL_BYTES");
        public final static Property CurrentBytes = new Property(17, Integer.class, "channels", false, "CURRENT_BYTES");
        public final static Property Etag = new Property(18, String.class, "author", false, "ETAG");
        public final static Property Title = new Property(19, String.class, "album", false, "TITLE");
        public final static Property Description = new Property(20, String.class, "artist", false, "DESCRIPTION");
        public final static Property PackageName = new Property(21, String.class, "genre", false, "PACKAGE_NAME");
        public final static Property VersionName = new Property(22, String.class, "description", false, "VERSION_NAME");
        public final static Property Sid = new Property(23, String.class, "summary", false, "SID");
        public final static Property IconUrl = new Property(24, String.class, "category", false, "ICON_URL");
        public final static Property Speed = new Property(25, Integer.class, "sampleRate", false, "SPEED");
        public final static Property PatchUrl = new Property(26, String.class, "language", false, "PATCH_URL");
        public final static Property PatchSize = new Property(27, Integer.class, "order", false, "PATCH_SIZE");
        public final static Property LowMD5 = new Property(28, String.class, "region", false, "LOW_MD5");
        public final static Property VersionCode = new Property(29, Integer.class, "priority", false, "VERSION_CODE");
        public final static Property FirstMD5 = new Property(30, String.class, "label", false, "FIRST_MD5");
        public final static Property Platform = new Property(31, String.class, "comment", false, "PLATFORM");
        public final static Property ShadowUrl = new Property(32, String.class, "copyright", false, "SHADOW_URL");
        public final static Property ExtraInfo = new Property(33, String.class, "source", false, "EXTRA_INFO");
        public final static Property Sourcefrom = new Property(34, Integer.class, "level", false, "SOURCEFROM");
        public final static Property MinSDK = new Property(35, Integer.class, "depth", false, "MIN_SDK");
        public final static Property StartInstall = new Property(36, Integer.class, "offset", false, "START_INSTALL");
        public final static Property HijackTime = new Property(37, Integer.class, "limit", false, "HIJACK_TIME");
        public final static Property RedirectUrl = new Property(38, String.class, "tag", false, "REDIRECT_URL");
        public final static Property TypeId = new Property(39, Integer.class, "count", false, "TYPE_ID");
        public final static Property CateId = new Property(40, String.class, "host", false, "CATE_ID");
        public final static Property CateTitle = new Property(41, String.class, "token", false, "CATE_TITLE");
        public final static Property ZsSoft = new Property(42, Integer.class, "retries", false, "ZS_SOFT");
    }

    public DownloadsDao(DaoConfig config) {
        super(config);
    }

    public DownloadsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOADS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"URI\" TEXT," +
                "\"APP_ENTITY\" TEXT," +
                "\"DELETE_FILE\" INTEGER," +
                "\"DOWN_PARTIAL\" INTEGER," +
                "\"TARGET_SIZE\" INTEGER," +
                "\"FILE_NAME\" TEXT," +
                "\"MIMETYPE\" TEXT," +
                "\"M_NUM_FAILED\" INTEGER," +
                "\"SIGNATURE_ERROR\" INTEGER," +
                "\"IS_UPDATE\" INTEGER," +
                "\"STATUS\" INTEGER," +
                "\"ALLOWED_NETWORK_TYPES\" INTEGER," +
                "\"CERT_MD5\" TEXT," +
                "\"LAST_MODIFIED\" INTEGER," +
                "\"USERAGENT\" TEXT," +
                "\"TOTAL_BYTES\" INTEGER," +
                "\"CURRENT_BYTES\" INTEGER," +
                "\"ETAG\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"DESCRIPTION\" TEXT," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"VERSION_NAME\" TEXT," +
                "\"SID\" TEXT," +
                "\"ICON_URL\" TEXT," +
                "\"SPEED\" INTEGER," +
                "\"PATCH_URL\" TEXT," +
                "\"PATCH_SIZE\" INTEGER," +
                "\"LOW_MD5\" TEXT," +
                "\"VERSION_CODE\" INTEGER," +
                "\"FIRST_MD5\" TEXT," +
                "\"PLATFORM\" TEXT," +
                "\"SHADOW_URL\" TEXT," +
                "\"EXTRA_INFO\" TEXT," +
                "\"SOURCEFROM\" INTEGER," +
                "\"MIN_SDK\" INTEGER," +
                "\"START_INSTALL\" INTEGER," +
                "\"HIJACK_TIME\" INTEGER," +
                "\"REDIRECT_URL\" TEXT," +
                "\"TYPE_ID\" INTEGER," +
                "\"CATE_ID\" TEXT," +
                "\"CATE_TITLE\" TEXT," +
                "\"ZS_SOFT\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaMetadata entity) {
        stmt.clearBindings();
        Long v0 = entity.getTimestamp();
        if (v0 != null) {
            stmt.bindLong(1, v0);
        }
        String v1 = entity.getTitle();
        if (v1 != null) {
            stmt.bindString(2, v1);
        }
        String v2 = entity.getName();
        if (v2 != null) {
            stmt.bindString(3, v2);
        }
        Integer v3 = entity.getWidth();
        if (v3 != null) {
            stmt.bindLong(4, v3);
        }
        Integer v4 = entity.getHeight();
        if (v4 != null) {
            stmt.bindLong(5, v4);
        }
        Integer v5 = entity.getQuality();
        if (v5 != null) {
            stmt.bindLong(6, v5);
        }
        String v6 = entity.getUrl();
        if (v6 != null) {
            stmt.bindString(7, v6);
        }
        String v7 = entity.getPath();
        if (v7 != null) {
            stmt.bindString(8, v7);
        }
        Integer v8 = entity.getDuration();
        if (v8 != null) {
            stmt.bindLong(9, v8);
        }
        Integer v9 = entity.getRotation();
        if (v9 != null) {
            stmt.bindLong(10, v9);
        }
        Integer v10 = entity.getOrientation();
        if (v10 != null) {
            stmt.bindLong(11, v10);
        }
        Integer v11 = entity.getDensity();
        if (v11 != null) {
            stmt.bindLong(12, v11);
        }
        Integer v12 = entity.getBitrate();
        if (v12 != null) {
            stmt.bindLong(13, v12);
        }
        String v13 = entity.getMimeType();
        if (v13 != null) {
            stmt.bindString(14, v13);
        }
        Long v14 = entity.getSize();
        if (v14 != null) {
            stmt.bindLong(15, v14);
        }
        String v15 = entity.getCodec();
        if (v15 != null) {
            stmt.bindString(16, v15);
        }
        Integer v16 = entity.getFrameCount();
        if (v16 != null) {
            stmt.bindLong(17, v16);
        }
        Integer v17 = entity.getChannels();
        if (v17 != null) {
            stmt.bindLong(18, v17);
        }
        String v18 = entity.getAuthor();
        if (v18 != null) {
            stmt.bindString(19, v18);
        }
        String v19 = entity.getAlbum();
        if (v19 != null) {
            stmt.bindString(20, v19);
        }
        String v20 = entity.getArtist();
        if (v20 != null) {
            stmt.bindString(21, v20);
        }
        String v21 = entity.getGenre();
        if (v21 != null) {
            stmt.bindString(22, v21);
        }
        String v22 = entity.getDescription();
        if (v22 != null) {
            stmt.bindString(23, v22);
        }
        String v23 = entity.getSummary();
        if (v23 != null) {
            stmt.bindString(24, v23);
        }
        String v24 = entity.getCategory();
        if (v24 != null) {
            stmt.bindString(25, v24);
        }
        Integer v25 = entity.getSampleRate();
        if (v25 != null) {
            stmt.bindLong(26, v25);
        }
        String v26 = entity.getLanguage();
        if (v26 != null) {
            stmt.bindString(27, v26);
        }
        Integer v27 = entity.getOrder();
        if (v27 != null) {
            stmt.bindLong(28, v27);
        }
        String v28 = entity.getRegion();
        if (v28 != null) {
            stmt.bindString(29, v28);
        }
        Integer v29 = entity.getPriority();
        if (v29 != null) {
            stmt.bindLong(30, v29);
        }
        String v30 = entity.getLabel();
        if (v30 != null) {
            stmt.bindString(31, v30);
        }
        String v31 = entity.getComment();
        if (v31 != null) {
            stmt.bindString(32, v31);
        }
        String v32 = entity.getCopyright();
        if (v32 != null) {
            stmt.bindString(33, v32);
        }
        String v33 = entity.getSource();
        if (v33 != null) {
            stmt.bindString(34, v33);
        }
        Integer v34 = entity.getLevel();
        if (v34 != null) {
            stmt.bindLong(35, v34);
        }
        Integer v35 = entity.getDepth();
        if (v35 != null) {
            stmt.bindLong(36, v35);
        }
        Integer v36 = entity.getOffset();
        if (v36 != null) {
            stmt.bindLong(37, v36);
        }
        Integer v37 = entity.getLimit();
        if (v37 != null) {
            stmt.bindLong(38, v37);
        }
        String v38 = entity.getTag();
        if (v38 != null) {
            stmt.bindString(39, v38);
        }
        Integer v39 = entity.getCount();
        if (v39 != null) {
            stmt.bindLong(40, v39);
        }
        String v40 = entity.getHost();
        if (v40 != null) {
            stmt.bindString(41, v40);
        }
        String v41 = entity.getToken();
        if (v41 != null) {
            stmt.bindString(42, v41);
        }
        Integer v42 = entity.getRetries();
        if (v42 != null) {
            stmt.bindLong(43, v42);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaMetadata entity) {
        // The same bindings as above, through greenDAO's wrapper of the platform statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MediaMetadata readEntity(Cursor cursor, int offset) {
        MediaMetadata entity = new MediaMetadata();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaMetadata entity, int offset) {
        entity.setTimestamp(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWidth(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setQuality(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDuration(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setRotation(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setOrientation(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setDensity(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setBitrate(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setMimeType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSize(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setCodec(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFrameCount(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setChannels(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setAuthor(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAlbum(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setArtist(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setGenre(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDescription(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSummary(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCategory(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSampleRate(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setLanguage(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setOrder(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setRegion(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPriority(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setLabel(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setComment(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setCopyright(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setSource(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setLevel(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setDepth(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setOffset(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setLimit(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setTag(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setCount(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setHost(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setToken(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setRetries(cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42));
    }

    @Override
    protected final Long updateKeyAfterInsert(MediaMetadata entity, long rowId) {
        entity.setTimestamp(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaMetadata entity) {
        return entity != null ? entity.getTimestamp() : null;
    }

    @Override
    public boolean hasKey(MediaMetadata entity) {
        return entity.getTimestamp() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
