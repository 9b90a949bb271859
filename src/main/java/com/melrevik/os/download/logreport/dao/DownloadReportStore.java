/*
 * Gives the app one shared access point to the download log table. A lazy holder creates the
 * single instance, and the helper, master, session and DAO are opened on first use from the global
 * application context. Each public operation first makes sure the DAO or session exists, then runs
 * its query or write. Failures are not thrown: they call onDetach, which sets an error title
 * resource, and readers return null. Three compiled queries are cached in fields and reused with
 * their parameters reset on every call, and read-then-write operations run inside session
 * transactions.
 */
package com.melrevik.os.download.logreport.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.melrevik.download.R;
import com.app.core.BaseActivityHelper;
import com.app.core.DeviceRecord;
import com.app.core.DownloadReportSession;
import com.app.core.GlobalConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.QueryBuilder;

public class DownloadReportStore extends BaseActivityHelper {
    public static final String DB_NAME = "download_report.db";

    private DownloadReportDaoMaster.DownloadReportOpenHelper openHelper;
    private DownloadReportDaoMaster daoMaster;
    private DownloadReportSession daoSession;
    private DownloadReportDao downloadReportDao;
    /**
     * Each cached query is built once with the first caller's values, and later calls replace them
     * by index: parameter 0 is the path, and in nameAndTypeQuery parameter 1 is the source value.
     */
    private Query<DeviceRecord> nameQuery;
    private Query<DeviceRecord> nameAndTypeQuery;
    private Query<DeviceRecord> statusQuery;

    private static class SingletonHolder {
        /**
         * The holder class is loaded only when getInstance first runs, so the store is created
         * lazily, and class initialization creates it once.
         */
        private static DownloadReportStore INSTANCE = new DownloadReportStore();

        static DownloadReportStore getInstance() {
            return INSTANCE;
        }
    }

    public static DownloadReportStore getInstance() {
        return SingletonHolder.getInstance();
    }

    private void initDao() {

        if (openHelper == null) {
            // The helper is kept across attempts; after a failure only the database open is
            // retried.
            openHelper = new DownloadReportSqliteHelper(GlobalConfig.getContext(), DB_NAME);
        }
        Database database;
        try {
            // Opening may create the table or drop and recreate it on a version change; if it
            // throws, the DAO fields stay null, which callers detect through ensureDao or a null
            // return.
            database = openHelper.getWritableDb();
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
            return;
        }
        // Master, session and DAO are assigned together, and only after a successful open.
        daoMaster = new DownloadReportDaoMaster(database);
        daoSession = daoMaster.newSession();
        downloadReportDao = daoSession.getDownloadReportDao();
    }

    @Override
    public void onDetach() {
        // Every failure path in this class ends here, so this string resource is the visible
        // signal instead of an exception.
        super.setTitleRes(R.string.download_log_database_exception);

    }

    /**
     * Makes at most one open attempt per call and returns true only when a DAO exists afterwards;
     * a later call tries again.
     */
    private boolean ensureDao() {
        if (downloadReportDao == null) {
            initDao();
            if (downloadReportDao == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Can return null when the database cannot be opened.
     */
    public DownloadReportDao getDownloadReportDao() {
        if (downloadReportDao == null) {
            initDao();
        }
        return downloadReportDao;
    }

    /**
     * Can return null for the same reason; initDao sets the session and the DAO together.
     */
    public DownloadReportSession getDaoSession() {
        if (daoSession == null) {
            initDao();
        }
        return daoSession;
    }

    /**
     * 根据下载原文件绝对路径查询数据库
     *
     * @param sourcePath 本地原文件绝对路径
     */
    public LazyList<DeviceRecord> queryByName(String sourcePath) {
        LazyList<DeviceRecord> downloadReports = null;
        try {
            // The query is built only on first use; the value put into the where clause here is
            // replaced through setParameter on every call.
            if (nameQuery == null && ensureDao()) {
                nameQuery = downloadReportDao.queryBuilder()
                        .where(DownloadReportDao.Properties.SourcePath.eq(sourcePath))
                        .build();
            }
            if (nameQuery != null) {
                // forCurrentThread gives a copy of the cached query bound to the calling thread,
                // and listLazy loads rows on access, so the caller must close the returned list.
                downloadReports = nameQuery
                        .forCurrentThread()
                        .setParameter(0, sourcePath).listLazy();
            }
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
        // A null result means the DAO could not be opened or the query threw; no match gives an
        // empty list instead.
        return downloadReports;
    }

    /**
     * 根据下载原文件绝对路径和ReqSource字段查询数据库
     */
    public LazyList<DeviceRecord> queryByNameAndType(@NonNull final DeviceRecord downloadReport) {
        LazyList<DeviceRecord> downloadReports = null;
        try {
            String path = downloadReport.getSourcePath();
            // getCount2 supplies the value compared with the ReqSource column.
            Integer reqSource = downloadReport.getCount2();
            if (nameAndTypeQuery == null && ensureDao()) {
                QueryBuilder<DeviceRecord> queryBuilder = downloadReportDao.queryBuilder();
                nameAndTypeQuery = queryBuilder
                        .where(queryBuilder.and(DownloadReportDao.Properties.SourcePath.eq(path),
                                DownloadReportDao.Properties.ReqSource.eq(reqSource))).
                                build();
            }

            if (nameAndTypeQuery != null) {
                downloadReports = nameAndTypeQuery
                        .forCurrentThread()
                        .setParameter(0, path)
                        .setParameter(1, reqSource)
                        .listLazy();
            }
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
        return downloadReports;
    }

    /**
     * 根据状态查询数据库
     */
    public LazyList<DeviceRecord> queryByStatus(final int status) {
        LazyList<DeviceRecord> downloadReports = null;
        try {
            if (statusQuery == null && ensureDao()) {
                statusQuery = downloadReportDao.queryBuilder()
                        .where(DownloadReportDao.Properties.Status.eq(status))
                        .build();
            }
            if (statusQuery != null) {
                downloadReports = statusQuery
                        .forCurrentThread()
                        .setParameter(0, status)
                        .listLazy();
            }
        } catch (Exception e) {
            onDetach();

            e.printStackTrace();
        }
        return downloadReports;
    }

    /**
     * Runs the runnable on the calling thread inside a session transaction; if the session cannot
     * be opened, the runnable is skipped and nothing is reported.
     */
    public void runAsync(@NonNull Runnable runnable) {
        if (daoSession == null) {
            getDaoSession();
            if (daoSession == null) {
                return;
            }
        }
        try {
            // An exception from the runnable ends the transaction without committing and is caught
            // here.
            daoSession.runInTx(runnable);
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
    }

    /**
     * 删除一条下载日志
     */
    public void deleteReport(@NonNull final DeviceRecord downloadReport) {
        try {
            if (ensureDao()) {
                // A one-element array deletes this single entity in its own transaction.
                downloadReportDao.deleteInTx(new DeviceRecord[]{downloadReport});
            }
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
    }

    /**
     * 根据下载文件的唯一标识及下载文件来源查询数据库,如果不存在,就插入数据
     */
    public void insertIfAbsent(@NonNull final DeviceRecord downloadReport) {
        // Requires the session and not just the DAO, because the lookup and the insert must share
        // one transaction.
        if (daoSession == null) {
            getDaoSession();
            if (daoSession == null) {
                return;
            }
        }
        try {
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    LazyList<DeviceRecord> downloadReports = null;
                    try {
                        String path = downloadReport.getSourcePath();
                        Integer reqSource = downloadReport.getCount2();
                        // Builds the shared cached query here when no earlier call has built it,
                        // with the same shape as in queryByNameAndType.
                        if (nameAndTypeQuery == null) {
                            QueryBuilder<DeviceRecord> queryBuilder = downloadReportDao.queryBuilder();
                            nameAndTypeQuery = queryBuilder
                                    .where(queryBuilder.and(DownloadReportDao.Properties.SourcePath.eq(path),
                                            DownloadReportDao.Properties.ReqSource.eq(reqSource))).
                                            build();
                        }

                        if (nameAndTypeQuery != null) {
                            downloadReports = nameAndTypeQuery
                                    .forCurrentThread()
                                    .setParameter(0, path)
                                    .setParameter(1, reqSource)
                                    .listLazy();
                            // Inserts only when no row has both the same path and the same source;
                            // for example, a record with source 4 is inserted even if a row with
                            // its path and source 1 exists.
                            if (downloadReports.isEmpty()) {
                                downloadReportDao.insert(downloadReport);
                            }
                        }
                    } catch (Exception e) {
                        // Catching inside the transaction body means runInTx sees a normal return,
                        // so the transaction still commits.
                        onDetach();
                        e.printStackTrace();
                    } finally {
                        if (downloadReports != null) {
                            // Closes the lazy list's cursor whether the insert ran or the query
                            // failed.
                            downloadReports.close();
                        }
                    }
                }
            });
        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
    }

    private DownloadReportStore() {
    }

    /**
     * 删除与该日志路径和来源相同, 且来源为1的日志
     */
    public void updateCompletedReports(@NonNull final DeviceRecord downloadReport) {
        if (daoSession == null) {
            getDaoSession();
            if (daoSession == null) {
                return;
            }
        }
        try {
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    LazyList<DeviceRecord> downloadReports = null;
                    try {
                        // Reads through queryByNameAndType, so only rows matching both the
                        // record's path and its source are examined.
                        downloadReports = queryByNameAndType(downloadReport);
                        if (downloadReports != null) {
                            for (int i = 0; i < downloadReports.size(); i++) {
                                DeviceRecord report = downloadReports.get(i);
                                // Rows are deleted only when their source value is 1; for a record
                                // with source 4 the query returns rows with source 4, and nothing
                                // is deleted.
                                if (unboxInt(report.getCount2()) == 1) {
                                    downloadReportDao.delete(report);
                                }
                            }
                        }

                    } catch (Exception e) {
                        onDetach();
                        e.printStackTrace();
                    } finally {
                        if (downloadReports != null) {
                            // Closes the cursor that queryByNameAndType left open, since that
                            // method hands ownership of the list to its caller.
                            downloadReports.close();
                        }
                    }
                }
            });

        } catch (Exception e) {
            onDetach();
            e.printStackTrace();
        }
    }

    /**
     * 数据库降级时按升级处理
     */
    private static class DownloadReportSqliteHelper extends DownloadReportDaoMaster.DownloadReportOpenHelper {

        DownloadReportSqliteHelper(Context context, String name) {
            // A null cursor factory makes SQLite use its default cursors.
            this(context, name, null);
        }

        DownloadReportSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A stored version newer than SCHEMA_VERSION is treated like an upgrade: the table is
            // dropped and recreated, and all rows are lost.
            super.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * 状态为1且来源为4时, 删除相同路径下状态为1的日志
     */
    private void removeStaleRecords(@NonNull final DeviceRecord downloadReport) {

        // getCount4 is read as the record's status, here and again for each row in the loop below.
        final Integer status = downloadReport.getCount4();

        // Only a record with status 1 and source 4 triggers cleanup; any other pair returns
        // without touching the database.
        if (unboxInt(status) == 1 && unboxInt(downloadReport.getCount2()) == 4) {
            if (daoSession == null) {
                getDaoSession();
                if (daoSession == null) {
                    return;
                }
            }
            try {
                // startAsyncSession queues the transaction on greenDAO's background worker, so
                // this method can return before any delete runs; exceptions inside the runnable
                // are caught on that worker thread.
                daoSession.startAsyncSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        LazyList<DeviceRecord> downloadReports = null;
                        try {
                            String path = downloadReport.getSourcePath();

                            // Shares the cached nameQuery with queryByName and builds it here if
                            // it does not exist yet.
                            if (nameQuery == null) {
                                QueryBuilder<DeviceRecord> queryBuilder = downloadReportDao.queryBuilder();
                                nameQuery = queryBuilder.where(DownloadReportDao.Properties.SourcePath.eq(path)).build();
                            }

                            if (nameQuery != null) {
                                downloadReports = nameQuery
                                        .forCurrentThread()
                                        .setParameter(0, path)
                                        .listLazy();
                                for (int i = 0; i < downloadReports.size(); i++) {
                                    DeviceRecord report = downloadReports.get(i);
                                    // Deletes every row at this path with status 1, whatever its
                                    // source, including a stored row for the triggering record.
                                    if (report.getCount4() == 1) {
                                        downloadReportDao.delete(report);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            onDetach();
                            e.printStackTrace();
                        } finally {
                            if (downloadReports != null) {
                                downloadReports.close();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                onDetach();
                e.printStackTrace();
            }

        }
    }
}
