/*
 * Keeps a local read-only SQLite rule database in the app files directory and refreshes it from
 * the server. prepareDbPath puts the bundled asset copy in place when the local file is missing,
 * too old or not recognised, and openDatabase opens that path. checkUpdate sends the current
 * version to the server. When the response enables a download, it backs up any existing file and
 * downloads to a temp file; this class hears the outcome as the downloader's listener. finish
 * swaps in the download only when its md5 matches, and failed puts the backup back; the temp file
 * is deleted in both cases.
 */
package com.melrevik.libclean.db;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.mode.CleanRubbishLibraryEntity;
import com.app.core.CleanPrefs2;
import com.app.core.CryptoUtils;
import com.app.core.DbApiProvider;
import com.app.core.GlobalConfig;
import com.app.core.IoUtils;
import com.app.core.Logger;
import com.app.core.Md5Utils;
import com.app.core.NetworkUtil;
import com.app.core.AppStorage;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.Callback;
import com.zenretec.library.http.HttpServiceFactory;
import com.zenretec.library.http.bean.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class ClearDbManager implements ClearDbDownloader.ClearDbDownloadListener {

	public static final String LOG_TAG = "ClearManager";
	private static final String DB_NAME = "filepath.db";
	/**
	 * Copy written by backupDb before a download; restoreBackup renames it back over the database
	 * on failure.
	 */
	private static String BACKUP_DB_NAME = "filepath.db.bak";
	/**
	 * In prepareDbPath, a local database whose stored version is below this value is overwritten
	 * by the bundled asset.
	 */
	private static final int MIN_DB_VERSION = 21;
	private SQLiteDatabase database;
	/**
	 * Days since the last update before shouldUpdate asks again. The test is strictly greater, so
	 * 8 days triggers an update and 7 does not.
	 */
	private static int minUpdateInterval = 7;

	private void startDownload(DownloadModel.DownloadInfo downloadInfo, final String downloadUrl, ClearDbDownloader downloader) {
		if (downloadInfo != null && downloader != null) {
			// Downloads into the fixed cleardb.temp file rather than the downloader's default, and
			// passes the expected md5 on so finish can check it.
			downloader.download(downloadUrl, tempFile(), downloadInfo.md5);
		}
	}

	/**
	 * @return whether backup success
	 */
	private static boolean backupDb() {
		try {
			// Copies rather than renames, so the live database stays usable during the download. A
			// failed copy returns false, and checkUpdate then skips the download.
			ClearDbManager.copyFile(ClearDbManager.getDbFile(), ClearDbManager.getBackupDbFile());
			return true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;
	}

	private void deleteTempFile() {
		File file = tempFile();
		if (file.exists()) {
			file.delete();
		}
	}

	private static boolean shouldUpdate() {
        // The single & does not short-circuit, so the preference is read even when offline. Both
        // parts must be true.
        boolean isUpdateNow = NetworkUtil.isNetworkAvailable(GlobalConfig.getContext()) & isUpdateEnabled();
        if(isUpdateNow) {
        	//没有文件库
            if(!hasDbFile()) {
                return true;
            } else {
                int daysSinceLastUpdate = CleanPrefs2.getDaysSinceDbUpdate(GlobalConfig.getContext());
                //超过一周的检查
                if(daysSinceLastUpdate > minUpdateInterval) return true;
            }
        }
        return false;
	}

	/*
		Copies file src to dst through file channels.
	*/
	@SuppressLint("RESOURCE_LEAK")
	public static void copyFile(File src, File dst) throws Exception {
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inStream = new FileInputStream(src);
			outStream = new FileOutputStream(dst);
			inChannel = inStream.getChannel();
			outChannel = outStream.getChannel();

			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			// Runs even when opening dst fails, so the source stream is still closed.
			IoUtils.closeAll(inChannel, outChannel, inStream, outStream);
		}
	}

	public static String decryptString(String value) {
		try {
			// A NullPointerException during decoding, for example from a null key, yields an empty
			// string instead of propagating.
			return CryptoUtils.decodeXorBase64(value, ClearDbManager.getDecryptKey());
		} catch (NullPointerException nullPointerException) {
			return "";
		}
	}

	private File tempFile() {
		return new File(GlobalConfig.getContext().getFilesDir().getPath(), "cleardb.temp");
	}

	public static int readDbVersion() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Stays 0 when the file is missing, cannot be opened, or the query fails; errors are
		// logged, not thrown.
		int version = 0;
		String filesDir = GlobalConfig.getContext().getFilesDir().getPath();
		File file = new File(filesDir, DB_NAME);
		if (!file.exists()) {
			return version;
		}
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);

			if (db != null) {
				cursor = db.rawQuery("select version from db_config_table", null);
				version = 0;

				// If the config table has several rows, the last one read wins.
				while (cursor != null && cursor.moveToNext()) {
					version = cursor.getInt(0);
				}
			}
		} catch (Exception exception) {
			Logger.logError(LOG_TAG, exception);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				}
				catch (Throwable closeError) {
				}
			}
			try {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
			catch (Throwable closeError) {
			}
		}
		return version;
	}

	public static String getDecryptKey() {
		byte[] key;
		Logger.logDebug(LOG_TAG, "getDecrytedKey");
		// Returns null when no key bytes are available. The bytes become a String in the platform
		// default charset.
		if ((key = SecurityAppInfo.getSolidKey(GlobalConfig.getContext())) != null) {
			return new String(key);
		}
		return null;
	}

	public static File getDbFile() {
		String filesDir = GlobalConfig.getContext().getFilesDir().getPath();
		return new File(filesDir, DB_NAME);
	}

	private static File getBackupDbFile() {
		String filesDir = GlobalConfig.getContext().getFilesDir().getPath();
		return new File(filesDir, BACKUP_DB_NAME);
	}

	public static synchronized String prepareDbPath() {
		// The method is synchronized on the class, so two callers cannot copy the asset over the
		// file at the same time.
		String filesDir = GlobalConfig.getContext().getFilesDir().getPath();
		File file = new File(filesDir,DB_NAME);
		InputStream inputStream = null;
		try {
			// The asset stream is opened early only so its md5 can be compared below. It is closed
			// at the end, whichever branch runs.
			inputStream = GlobalConfig.getContext().getAssets().open(DB_NAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!file.exists()) {
			AppStorage.copyAssetFile(GlobalConfig.getContext(), DB_NAME, filesDir);
		} else if (file.exists()) {
			int version = ClearDbManager.readDbVersion();
			String fileMd5 = Md5Utils.digestFile(file);
			// A version that is too old is replaced without any md5 check.
			if (version < MIN_DB_VERSION) {
				AppStorage.copyAssetFile(GlobalConfig.getContext(), DB_NAME, filesDir);
			} else if(fileMd5 != null && !fileMd5.equals(CleanPrefs2.getCleanDbMd5(GlobalConfig.getContext())) && !fileMd5.equals(Md5Utils.digestStream(inputStream))) {
				AppStorage.copyAssetFile(GlobalConfig.getContext(), DB_NAME, filesDir);
			}
		}
		IoUtils.closeAll(inputStream);
		return file.getPath();
	}

	private static boolean hasDbFile() {
		return getDbFile().exists();
	}

	private static boolean isUpdateEnabled() {
		return CleanPrefs2.getBoolean2(GlobalConfig.getContext(), "clean_database_update_set", true);
	}

	private static void replaceDb(File nextVersionDb) {
		if (nextVersionDb == null) {
			return;
		}
		File file = ClearDbManager.getDbFile();
		if (file.exists()) {
			file.delete();
		}
		// The old file is deleted first so the rename has a free target. The empty md5 written
		// here is overwritten by finish straight after, with the downloaded md5.
		nextVersionDb.renameTo(file);
		ClearDbManager.saveDbVersionTag("");
	}

	private void restoreBackup() {
		File backupFile = getBackupDbFile();
		if (backupFile.exists() && getDbFile() != null) {
			backupFile.renameTo(getDbFile());
		}
	}

	private static void saveDbVersionTag(String dbLastMd5) {
		// Stores the update time and the md5 that prepareDbPath later compares against the local
		// file.
		CleanPrefs2.setCleanDbLastUpdateTime(GlobalConfig.getContext());
		CleanPrefs2.setCleanDbMd5(GlobalConfig.getContext(), dbLastMd5);
	}

	private static boolean isMd5Match(File db, String md5) {
		// The comparison ignores case, so an upper-case md5 from the server still matches. A null
		// expected md5 never matches.
		return (md5 != null) && md5.equalsIgnoreCase(Md5Utils.digestFile(db));
	}

	public ClearDbManager() {
	}

	public SQLiteDatabase openDatabase() {
		try {
			// Any open failure is swallowed and the earlier field value is returned, which is null
			// on first use.
			this.database = SQLiteDatabase.openDatabase(ClearDbManager.prepareDbPath(), null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception exception) {
		}
		return this.database;
	}

	public void checkUpdate() {
		if (shouldUpdate()) {
			// The current local version is sent, or 0 if there is no readable file.
			final int dbVersion = readDbVersion();
				DbApiProvider.getDbApi().getRubbishCleanLibrary(dbVersion).enqueue(new Callback<Response<CleanRubbishLibraryEntity>>() {
					@Override
					public void onResponse(Call<Response<CleanRubbishLibraryEntity>> call, Response<CleanRubbishLibraryEntity> response) {
						CleanRubbishLibraryEntity responseData = null;
						DownloadModel.DownloadInfo downloadInfo = null;
						if (response != null && HttpServiceFactory.isSuccessCode(response.getCode()) && response.getData() != null) {
							responseData = response.getData();

							downloadInfo = new CleanLibraryMapper().toDownloadInfo(responseData);
						}
						// A download starts only for a success code with data whose flag is 1.
						// Errors and network failures end the update silently.
						if (downloadInfo != null && downloadInfo.enabled) {
							final String url =  downloadInfo.url;
							ClearDbDownloader downloader = new ClearDbDownloader(GlobalConfig.getContext());
							downloader.setListener(ClearDbManager.this);
							// 备份当前数据库
							if (hasDbFile()) {
								if (backupDb()) {
									startDownload(downloadInfo, url, downloader);
								}
							} else {
								startDownload(downloadInfo, url, downloader);
							}
						}
					}

					@Override
					public void onFailure(Call<Response<CleanRubbishLibraryEntity>> call, Throwable t) {

					}
				});


		}
	}

	@Override
	public void failed() {
		// Puts the backup back first, then removes any partial download.
		restoreBackup();

		deleteTempFile();
	}

	@Override
	public void finish(File nextVersionDb, String dbLastMd5) {
		// On an md5 mismatch the current database is left as it is.
		if (isMd5Match(nextVersionDb, dbLastMd5)) {
			replaceDb(nextVersionDb);
			saveDbVersionTag(dbLastMd5);
		}
		deleteTempFile();
	}

}
