/*
 * Keeps one process-wide handle to the greenDAO downloads database and passes download records
 * through it: inserting, updating, deleting and querying MediaMetadata rows. The open helper, DAO
 * master, session and DAO are created together by initDatabase, and most public methods open the
 * database first, returning null, -1 or nothing when it cannot be opened. After inserts and status
 * updates, the code either starts DownloadService or posts a message to its notify handler with
 * the record's key, and it may report the status through DownloadLogReporter. Database exceptions
 * are caught, printed and followed by onDetach, so callers get empty results rather than
 * exceptions.
 */
package com.melrevik.os.download.dao;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melrevik.os.download.DownloadService;
import com.melrevik.os.download.AppDownloadManager;
import com.melrevik.os.download.dao.extra.DownloadsExtraManager;
import org.greenrobot.greendao.Property;
import com.app.core.InstalledAppManager;
import com.app.core.DownloadLogReporter;
import com.app.core.GlobalConfig;
import com.app.core.DownloadConstants;
import com.app.core.DaoSession;
import com.app.core.MediaMetadata;
import com.app.core.BaseActivityHelper;
import com.zenretec.library.datacenter.model.InstalledApp;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.LazyList;

public class DownloadManager extends BaseActivityHelper {

    /**
     * File name that initDatabase passes to DatabaseHelper.
     */
    public static final String DB_NAME = "downloads.db";

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_THREE = 3;

    /**
     * These four fields are filled by initDatabase; each stays null until the writable database
     * has opened once.
     */
    private DownloadsDaoMaster.DownloadsDevOpenHelper openHelper;
    private DownloadsDaoMaster daoSession;
    private DaoSession executor;
    private DownloadsDao downloadsDao;

    /**
     * Cached queries: statusQuery and urlQuery are built on first use and reused after that, while
     * queryByCondition rebuilds conditionQuery on every call.
     */
    private Query<MediaMetadata> statusQuery;
    private Query<MediaMetadata> urlQuery;
    private Query<MediaMetadata> conditionQuery;

    /**
     * Resets the record's derived fields before insertion. Orientation becomes 1 only when the
     * package named by getGenre is installed with a versionCode below the record's priority. For
     * example, installed 5 with priority 7 gives 1, while a package that is not installed, or an
     * equal version, gives 0.
     */
    private void prepareDownloadInfo(@NonNull MediaMetadata dbInfo) {
        //统一记录相关数据
        String mPackageName = dbInfo.getGenre();
        InstalledApp installedApp = InstalledAppManager.getInstanceWithContext(GlobalConfig.getContext()).getInstalledApp(mPackageName);
        dbInfo.setOrientation((installedApp != null && installedApp.versionCode < unboxInt(dbInfo.getPriority())) ? 1 : 0);

        // Channels, duration and rotation start at zero for each inserted record.
        dbInfo.setChannels(0);
        dbInfo.setDuration(0);
        dbInfo.setRotation(0);
        // time of the last change to this record
        dbInfo.setSize(System.currentTimeMillis());
    }

    /**
     * False means initDatabase failed and downloadsDao is still null, so callers skip all DAO
     * work.
     */
    private boolean isDatabaseReady() {
        if (downloadsDao == null) {
            initDatabase();
        }
        if (downloadsDao == null) {
            return false;
        }
        return true;
    }

    /**
     * For every stored record matching this url, asks AppDownloadManager to cancel the task keyed
     * by that record's timestamp; insertDownload calls this before adding a record.
     */
    private void deleteByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            LazyList<MediaMetadata> LazyList = queryByUrl(url);
            try {
                if (LazyList != null) {
                    for (int i = 0; i < LazyList.size(); ++i) {
                        AppDownloadManager.obtainInstance(GlobalConfig.getContext())
                                .cancelTasks(true, LazyList.get(i).getTimestamp());
                    }
                }
            } finally {
                // The lazy list holds an open cursor, so it is closed even if a cancel call
                // throws.
                if (LazyList != null) {
                    LazyList.close();
                }
            }
        }
    }

    /**
     * The record's timestamp is sent as the download id and getSchemaVersion as the flag. When
     * notify is set, or DownloadService has no notify handler, the service is started by intent.
     * Otherwise a message goes to the handler, with the id as its what and the flag as arg1.
     */
    private void notifyStatusChanged(boolean notify, int status, @NonNull MediaMetadata dbInfo) {
        //通知安装相应的downloadInfo Id
        int downloadId = dbInfo.getTimestamp().intValue();
        int networkType = dbInfo.getSchemaVersion();

        if (notify || DownloadService.getNotifyHandler() == null) {
            startDownloadService(downloadId, networkType);
        } else {
            Message msg = DownloadService.getNotifyHandler().obtainMessage(downloadId);
            msg.arg1 = networkType;
            msg.sendToTarget();
        }

        // Reports only a positive status, and status 2 only when the record's limit is zero or
        // less. For example, status 4 is always reported, status 2 with limit 3 is not, and the -1
        // default never is.
        if ((unboxInt(dbInfo.getLimit()) <= 0 || status != 2) && status > 0) {
            DownloadLogReporter.reportDownloadAsync(status, dbInfo.getTimestamp());
        }
    }

    /**
     * The JVM initialises the single instance once, when SingletonHolder is first loaded.
     */
    public static DownloadManager getInstance() {
        return SingletonHolder.getInstance();
    }


    private static class SingletonHolder {
        private static DownloadManager instance = new DownloadManager();

        static DownloadManager getInstance() {
            return instance;
        }
    }

    /**
     * Each non-null record gets its own clock reading through setSize; null entries are skipped.
     */
    private void updateModifiedTime(@NonNull MediaMetadata... info) {
        for (MediaMetadata dbInfo : info) {
            if (dbInfo != null) {
                dbInfo.setSize(System.currentTimeMillis());
            }
        }
    }

    /**
     * The key and flag travel as the extras downloads.primary.key and downloads.flag. Any
     * Throwable from building the intent or starting the service is logged and swallowed.
     */
    private void startDownloadService(int downloadId, int networkType) {

        try {
            Intent intent = new Intent(GlobalConfig.getContext(), DownloadService.class);
            intent.putExtra("downloads.primary.key", downloadId);
            intent.putExtra("downloads.flag", networkType);

            GlobalConfig.getContext().startService(intent);
        } catch (Throwable e) {
            Log.e("DownloadManager", "couldn't start download service for id " + downloadId, e);
        }
    }

    /**
     * 删除该下载记录
     */
    public void deleteDownload(@NonNull Long downloadId) {
        try {
            if (isDatabaseReady()) {
                downloadsDao.deleteByKeyInTx(downloadId);
            }
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
        // The extras update runs even when the database is unavailable or the delete failed.
        DownloadsExtraManager.getInstance().updateByDownloadId(downloadId.intValue());
    }

    /**
     * 刷新 保存的记录。
     */
    public void flushPending() {
        // Clearing the session's identity scope makes later loads read rows from the database
        // instead of returning cached entity objects.
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }
        executor.clearIdentityScope();
    }

    /**
     * 支持批量删除下载任务数据, 该方法采用runInTransaction方式请求数据库
     */
    public void deleteDownloads(@NonNull final Long... downloadIds) {
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }
        // All deletes run inside one outer session transaction, and null ids are skipped.
        // deleteDownload catches its own database exceptions, so a failing delete does not end the
        // loop.
        executor.runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (Long downloadId : downloadIds) {
                    if (downloadId == null)
                        continue;
                    deleteDownload(downloadId);
                }
            }
        });
    }

    /**
     * Each getter opens the database on first use and can still return null if opening fails.
     */
    public DaoSession getExecutor() {
        if (executor == null) {
            initDatabase();
        }
        return executor;
    }

    public DownloadsDaoMaster getDaoSession() {
        if (daoSession == null) {
            initDatabase();
        }
        return daoSession;
    }

    public DownloadsDao getDownloadsDao() {
        if (downloadsDao == null) {
            initDatabase();
        }
        return downloadsDao;
    }


    /**
     * 异常时会出现空指针
     */
    public void initDatabase() {
        // The helper is created once and kept, so a failed open is retried with the same helper on
        // the next call.
        if (openHelper == null) {
            openHelper = new DatabaseHelper(GlobalConfig.getContext(), DB_NAME);
        }
        Database db;
        try {
            // If the writable database cannot be opened, the method returns before assigning
            // daoSession, executor and downloadsDao, leaving them as they were.
            db = openHelper.getWritableDb();
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
            return;
        }
        // Every successful call builds a fresh master and session, replacing the previous session
        // and its identity cache.
        daoSession = new DownloadsDaoMaster(db);
        executor = daoSession.newSession();
        downloadsDao = executor.getDownloadsDao();
    }

    public DownloadsDaoMaster.DownloadsDevOpenHelper getOpenHelper() {
        if (openHelper == null) {
            initDatabase();
        }
        return openHelper;
    }

    /**
     * Returns the record's id, read back through getTimestamp after the insert, or -1 when the
     * database is unavailable or the insert throws.
     */
    public int insertDownload(@NonNull MediaMetadata dbInfo) {
        if (!isDatabaseReady()) {
            return -1;
        }
        // Records whose url matches this record's title are cancelled before the new row is
        // written.
        deleteByUrl(dbInfo.getTitle());
        prepareDownloadInfo(dbInfo);
        int nID = -1;
        try {
            downloadsDao.insertInTx(new MediaMetadata[]{dbInfo});
            nID = dbInfo.getTimestamp().intValue();
            if (nID == -1) {
                Log.d("DownloadManager", "couldn't insert into downloads database");
                return nID;
            }
            // The service is started only for an id other than -1.
            startDownloadService(nID, dbInfo.getSchemaVersion());
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
        return nID;
    }

    /**
     * Returns a lazy list of records with the given status and a ModifiedTime later than time, or
     * null on failure. The query is rebuilt on each call, and the caller must close the list.
     */
    public LazyList<MediaMetadata> queryByStatusAndTime(int status, long time) {
        LazyList<MediaMetadata> LazyList = null;
        try {
            Query<MediaMetadata> query = null;
            if (isDatabaseReady()) {
                query = downloadsDao.queryBuilder()
                        .where(DownloadsDao.Properties.Status.eq(status),
                                DownloadsDao.Properties.ModifiedTime.gt(time)).build();
            }
            if (query != null) {
                LazyList = query.forCurrentThread()
                        .setParameter(0, status).listLazy();
                if (LazyList.size() == 0 && DownloadConstants.FLAG_FOUR) {
                    Log.v("DownloadManager", "there is no row satisfied " +
                            "contains status:\n" + status);
                }
            }
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
        return LazyList;
    }

    /**
     * Runs a plain SQLite query on the downloads table through the helper's readable database,
     * with no group or having clause. Returns null when the database cannot be opened or the query
     * throws; the caller must close the cursor.
     */
    public Cursor queryDownloads(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            if (isDatabaseReady()) {
                SQLiteDatabase database = openHelper.getReadableDatabase();
                if (database != null) {
                    cursor = database.query(downloadsDao.getTablename(), projection, selection, selectionArgs,
                            null, null, sortOrder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onDetach();
        }
        if (cursor == null && DownloadConstants.FLAG_FOUR) {
            Log.v("DownloadManager", "query failed in downloads database");
        }
        return cursor;
    }

    /**
     * Queues the inserts on greenDAO's async session in one transaction. Each non-null record goes
     * through insertDownload, so each one also cancels tasks with the same url and starts the
     * service.
     */
    public void insertDownloadsAsync(@NonNull final MediaMetadata... dbInfo) {
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }
        executor.newAsyncBuilder().runInTx(new Runnable() {
            @Override
            public void run() {
                for (MediaMetadata info : dbInfo) {
                    if (info != null) {
                        insertDownload(info);
                    }
                }
            }
        });
    }

    /**
     * Lists all records in ascending order of the given property; the caller must close the list.
     */
    public LazyList<MediaMetadata> queryByCondition(@NonNull Property condition) {
        LazyList<MediaMetadata> LazyList = null;
        try {
            if (isDatabaseReady()) {
                conditionQuery = downloadsDao.queryBuilder()
                        .orderAsc(condition).build();
            }
            if (conditionQuery != null) {
                LazyList = conditionQuery.forCurrentThread()
                        .listLazy();
                if (LazyList.size() == 0 && DownloadConstants.FLAG_FOUR) {
                    Log.v("DownloadManager", "there is no entity satisfied\n");
                }
            }
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
        return LazyList;
    }

    /**
     * 获取指定id的下载记录
     */
    public MediaMetadata getDownload(@NonNull Long downloadId) {
        // Returns null when no row has this key, when the database is unavailable, or when load
        // throws.
        try {
            if (isDatabaseReady()) {
                return downloadsDao.load(downloadId);
            }
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取对应网址的下载任务记录，同一个网址的如果有多个记录则都返回
     */
    public LazyList<MediaMetadata> queryByUrl(@NonNull String url) {
        LazyList<MediaMetadata> LazyList = null;
        try {
            if (urlQuery == null && isDatabaseReady()) {
                if (!TextUtils.isEmpty(url)) {
                    // part of the url after the scheme and host
                    int index = url.indexOf("/", 8);
                    if (index != -1) {
                        String tempUrl = url.substring(index);
                        urlQuery = downloadsDao.queryBuilder()
                                .where(DownloadsDao.Properties.Url.eq(tempUrl)).build();
                    }
                }
            }
            if (urlQuery != null) {
                LazyList = urlQuery.forCurrentThread()
                        .setParameter(0, url).listLazy();
                if (LazyList.size() == 0 && DownloadConstants.FLAG_FOUR) {
                    Log.v("DownloadManager", "there is no row satisfied " +
                            "contains url:\n" + url);
                }
            }
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
        return LazyList;
    }

    /**
     * statusQuery is built once, and each call binds status to parameter 0. The caller must close
     * the returned list.
     */
    public LazyList<MediaMetadata> queryByStatus(int status) {
        LazyList<MediaMetadata> LazyList = null;
        try {
            if (statusQuery == null && isDatabaseReady()) {
                statusQuery = downloadsDao.queryBuilder()
                        .where(DownloadsDao.Properties.Status.eq(status)).build();
            }
            if (statusQuery != null) {
                LazyList = statusQuery.forCurrentThread()
                        .setParameter(0, status).listLazy();
                if (LazyList.size() == 0 && DownloadConstants.FLAG_FOUR) {
                    Log.v("DownloadManager", "there is no row satisfied " +
                            "contains status:\n" + status);
                }
            }
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
        return LazyList;
    }

    /**
     * 提交一个runnable，在数据库事务下运行。
     */
    public void postTask(@NonNull Runnable runnable) {
        // Runs the runnable on the calling thread inside a session transaction; exceptions it
        // throws are caught here.
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }
        try {
            executor.runInTransaction(runnable);
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
    }

    /**
     * 提交一个runnable到后台线程，在数据库事务下运行。
     */
    public void postBackgroundTask(@NonNull Runnable runnable) {
        // Queues the runnable on greenDAO's async session, where it runs later on a background
        // thread; only errors raised while queuing are caught here.
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }
        try {
            executor.newAsyncBuilder().runInTx(runnable);
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
    }

    /**
     * Maps the record's density code to an intent status: 200 gives 2 and 602 gives 4, and both
     * stamp the time through setSize. Any other non-null code keeps -1. Every non-null code sets
     * notify, which makes the service start by intent, while a null code uses the handler when one
     * exists.
     */
    public void handleResponse(@NonNull MediaMetadata dbInfo) {
        boolean notify = false;
        int intentStatus = -1;
        Integer pStatus = dbInfo.getDensity();
        if (pStatus != null) {
            switch (pStatus) {
                case 200:
                    dbInfo.setSize(System.currentTimeMillis());
                    intentStatus = 2;
                    break;
                case 602:
                    dbInfo.setSize(System.currentTimeMillis());
                    intentStatus = 4;
                    break;
                default:
                    break;
            }
            notify = true;
        }

        try {
            if (isDatabaseReady()) {
                // If the update throws, the method returns without notifying. If the database is
                // unavailable, nothing is written, yet the notification still goes out.
                downloadsDao.updateInTx(new MediaMetadata[]{dbInfo});
            }
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
            return;
        }

        notifyStatusChanged(notify, intentStatus, dbInfo);
    }

    /**
     * Only the first record's code decides the status and the notification, but a 200 or 602 there
     * stamps the time on every record. For example, codes 200 then 602 give status 2, and both
     * records get new times.
     */
    public void handleResponses(@NonNull final MediaMetadata... dbInfo) {
        if (dbInfo.length == 0)
            return;
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }
        boolean notify = false;
        int intentStatus = -1;
        Integer pStatus = dbInfo[0].getDensity();
        if (pStatus != null) {
            switch (pStatus) {
                case 200:
                    updateModifiedTime(dbInfo);
                    intentStatus = 2;
                    break;
                case 602:
                    updateModifiedTime(dbInfo);
                    intentStatus = 4;
                    break;
                default:
                    break;
            }
            notify = true;
        }

        try {
            // All updates share one outer transaction, so a failure rolls them all back and skips
            // the notification. The notification carries only the first record.
            executor.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    for (MediaMetadata info : dbInfo) {
                        if (info != null) {
                            downloadsDao.updateInTx(new MediaMetadata[]{info});
                        }
                    }
                }
            });
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
            return;
        }
        notifyStatusChanged(notify, intentStatus, dbInfo[0]);
    }

    /**
     * Runs handleResponse for each non-null record on the async session within one transaction, so
     * each record gets its own notification and report.
     */
    public void handleResponsesAsync(@NonNull final MediaMetadata... downloadInfo) {
        if (executor == null) {
            getExecutor();
            if (executor == null) {
                return;
            }
        }
        executor.newAsyncBuilder().runInTx(new Runnable() {
            @Override
            public void run() {
                for (MediaMetadata info : downloadInfo) {
                    if (info != null) {
                        handleResponse(info);
                    }
                }
            }
        });
    }

    /**
     * Private, so only SingletonHolder creates an instance.
     */
    private DownloadManager() {
    }

    /**
     * Opens downloads.db through the generated dev helper. onDowngrade calls the helper's
     * onUpgrade with the old and new versions, so a version decrease takes the same path as an
     * upgrade.
     */
    private static class DatabaseHelper extends DownloadsDaoMaster.DownloadsDevOpenHelper {
        DatabaseHelper(Context context, String name) {
            this(context, name, null);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
        }

        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    }

}
