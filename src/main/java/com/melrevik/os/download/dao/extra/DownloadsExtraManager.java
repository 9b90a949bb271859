/*
 * Provides one shared manager for downloads_extra.db, with null-tolerant insert, update and
 * query-by-download-id calls. The database is opened lazily on the first call through
 * ensureSession or hasDao. If opening fails, the session and DAO stay null and later calls return
 * without effect. Writes are queued as transactions on an async session, so they return before the
 * work runs, and any failure inside is only printed after onDetach is called. The download-id
 * query is built once and reused.
 */
package com.melrevik.os.download.dao.extra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.core.AppHolder;
import com.app.core.BaseActivityHelper;
import com.app.core.DownloadsExtraSession;
import com.app.core.Logger;
import com.app.core.ScrollAttributes;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;

public class DownloadsExtraManager extends BaseActivityHelper {

	private DownloadsExtraDaoMaster.DevOpenHelper dbHelper;
	private DownloadsExtraDao downloadsExtraDao;
	private DownloadsExtraSession daoSession;
	private static final String DB_NAME = "downloads_extra.db";

	private DownloadsExtraManager() {
	}

	private static class InstanceHolder{
		/**
		 * The JVM initialises this holder only on the first getInstance call, and class
		 * initialisation is thread-safe, so exactly one manager exists.
		 */
		private static DownloadsExtraManager INSTANCE = new DownloadsExtraManager();

		static DownloadsExtraManager getInstance() {
			return INSTANCE;
		}
	}

	public static DownloadsExtraManager getInstance(){
		return InstanceHolder.getInstance();
	}

	private void initDao(){
		if (dbHelper == null){
			// The helper is created once and kept. Later calls reuse it even if opening the
			// database failed.
			dbHelper = new DowngradeOpenHelper(AppHolder.getContext(), DB_NAME);
		}
		Database database;
		try{
			database = dbHelper.getWritableDb();
		}catch (Exception e){
			onDetach();
			e.printStackTrace();
			return;
		}
		// This is reached only after a successful open; otherwise daoSession and downloadsExtraDao
		// both stay null.
		daoSession = new DownloadsExtraDaoMaster(database).newSession();
		downloadsExtraDao = daoSession.getDownloadsExtraDao();
	}

	private void ensureSession(){
		if (daoSession == null){
			initDao();
		}
	}
	
	private boolean hasDao(){
		// The DAO is checked here while ensureSession checks the session. Both retry initDao when
		// their field is null.
		if (downloadsExtraDao == null){
			initDao();
		}

		return downloadsExtraDao != null;
	}

	public void update(final ScrollAttributes entity){
		if (entity == null){
			return;
		}
		ensureSession();
		if (daoSession == null){
			return;
		}
		// runInTx on a new async session queues the work and returns at once. Exceptions thrown
		// while the work runs are caught inside the Runnable.
		daoSession.startAsyncSession().runInTx(new Runnable() {
			@Override
			public void run() {
				try {
					// The DAO field is read when the Runnable runs, not when it is queued.
					getDao(DownloadsExtraManager.this).update(entity);
				}catch (Exception e){
					onDetach();
					e.printStackTrace();
				}
			}
		});
	}

	public void updateByDownloadId(final int downloadId){
		ensureSession();
		if (daoSession == null){
			return;
		}
		// Reads the rows that match downloadId and writes each one back with the values just read,
		// inside one queued transaction.
		daoSession.startAsyncSession().runInTx(new Runnable() {
			@Override
			public void run() {
				LazyList<ScrollAttributes> result = null;
				try {
					result = queryByDownloadId(downloadId);
					if (result == null || result.isEmpty()) {
						return;
					}
					for (ScrollAttributes item : result) {
						if (item == null){
							continue;
						}
						getDao(DownloadsExtraManager.this).update(item);
					}
				}catch (Exception e){
					onDetach();
					e.printStackTrace();
				}finally {
					if (result != null) {
						// Closing the LazyList releases its underlying cursor, even if an update
						// threw.
						result.close();
					}
				}
			}
		});
	}

	public void insert(final ScrollAttributes entity){
		if (entity == null){
			return;
		}
		ensureSession();
		if (daoSession == null){
			return;
		}

		try{
			daoSession.startAsyncSession().runInTx(new Runnable() {
				@Override
				public void run() {
					try {
						long l = getDao(DownloadsExtraManager.this).insert(entity);
						// A result of -1 is logged as a failed insert; any other value is the new
						// row id.
						if (l == -1) {
							Logger.log("DownloadManager", "couldn't insert into push_msg database");
						}
					}catch (Exception e){
						onDetach();
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e){
			onDetach();
			e.printStackTrace();
		}
	}

	/**
	 * The query is built with the first downloadId it is asked for. Later calls rebind parameter
	 * 0.
	 */
	private Query<ScrollAttributes> downloadIdQuery;

	public LazyList<ScrollAttributes> queryByDownloadId(int downloadId){
		LazyList<ScrollAttributes> infos = null;
		try {
			if (downloadIdQuery != null) {
				// forCurrentThread gives this thread its own copy of the cached query. Example:
				// after a first call with 7, a call with 9 sets parameter 0 to 9 on that copy.
				infos = downloadIdQuery.forCurrentThread()
					.setParameter(0, downloadId)
					.listLazy();
			}
			// Runs only on the first call. If the DAO cannot be obtained, infos stays null and
			// null is returned.
			if (downloadIdQuery == null && hasDao()) {
				downloadIdQuery = downloadsExtraDao.queryBuilder().where(DownloadsExtraDao.Properties.downloadId.eq(downloadId))
					.orderAsc(DownloadsExtraDao.Properties.downloadId)
					.build();
				infos = downloadIdQuery.listLazy();
			}
		}catch (Exception e){
			onDetach();
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * Lets the queued Runnables read the DAO field of the manager they were given.
	 */
	static DownloadsExtraDao getDao(DownloadsExtraManager manager){
		return manager.downloadsExtraDao;
	}

	private static class DowngradeOpenHelper extends  DownloadsExtraDaoMaster.DevOpenHelper{

		DowngradeOpenHelper(Context context, String name){
			this(context, name, null);
		}

		DowngradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
			super(context, name, factory);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Sends a version downgrade down the same path as an upgrade, so the table is dropped
			// and recreated. SQLiteOpenHelper's default onDowngrade would throw instead.
			super.onUpgrade(db, oldVersion, newVersion);
		}
	}
}
