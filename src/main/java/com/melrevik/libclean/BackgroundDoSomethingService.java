/*
 * Runs junk cleaning and queued deletions on the IntentService worker thread, one intent at a
 * time. Callers start it through startClean or startDelete, but the data does not come from the
 * intent: it comes from the JunkCleanManager singleton. The callback's junk groups are read in
 * onCreate, and the queued items are read when a delete intent is handled. onHandleIntent
 * dispatches on the action. cleanJunk walks every group and passes each child to a delete helper
 * for its type, while deleteQueuedItems deletes each queued item. Plain files go through
 * FileOperations or the recycle bin presenter, and entries flagged as ignored are removed through
 * DocumentFile URIs.
 */
package com.melrevik.libclean;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildPic;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkChildWx;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.app.core.AppHolder;
import com.app.core.CacheTimeStore;
import com.app.core.DownloadTask;
import com.app.core.CategoryDetailData;
import com.app.core.CategoryGroup;
import com.app.core.CleanSessionTask;
import com.app.core.ExternalStorageUtils;
import com.app.core.FileEntry;
import com.app.core.FileOperations;
import com.app.core.MediaGroupItem;
import com.app.core.PreferencesUtils;
import com.app.core.JunkCleanManager;
import com.app.core.TrashCleaner;
import com.app.core.VideoCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* An {@link IntentService} subclass that cleans junk files and deletes queued
* items on a separate handler thread.
*/
public class BackgroundDoSomethingService extends IntentService {

	/**
	 * Both action strings are matched with equals in onHandleIntent, so an intent with any other
	 * action does nothing.
	 */
	private static final String ACTION_CLEAN = "com.melrevik.ui.dumpclean.action.FOO";
	private static final String ACTION_DELETE = "com.melrevik.ui.dumpclean.action.delete";

	private static final String EXTRA_PARAM1 = "com.melrevik.ui.dumpclean.extra.PARAM1";
	private static final String EXTRA_PARAM2 = "com.melrevik.ui.dumpclean.extra.PARAM2";


	/**
	 * This is the same list object held by the JunkCleanManager callback, not a copy. Clearing it in
	 * onDestroy empties the callback's list too.
	 */
	private List<JunkGroup> junkGroups;

	/**
	 * Items queued in JunkCleanManager before the service was created. The delete intent itself carries
	 * none.
	 */
	private List<DownloadTask> extraFiles;

	long totalSize;

	/**
	 * The string passed to super is used as the name of the IntentService worker thread.
	 */
	public BackgroundDoSomethingService() {
		super("DackgroundDoSomethingService");
	}

	/**
	 * Collects every non-null FileEntry of each non-empty ListDataMode into one of two lists,
	 * removing it from the list returned by getItems as it goes. Ignored entries are deleted one
	 * by one through DocumentFile from their URI, skipping any without a URI. All other entries go
	 * in a single batch to the recycle bin presenter, with null as the second argument. A null
	 * mode or an empty mode list deletes nothing.
	 */
	private void deleteModeFiles(CategoryDetailData mode) {
		if (mode == null) {
			return;
		}
		final List<ListDataMode> modes = mode.getModes();
		final ArrayList<FileEntry> paths = new ArrayList<>();
		final ArrayList<FileEntry> documentFiles = new ArrayList<>();
		if (modes != null && modes.size() > 0) {

			for (ListDataMode sub : modes) {
				if (sub == null || sub.isEmpty()) {
					continue;
				}
				final List<FileEntry> files = sub.getItems();
				if (files == null) {
					continue;
				}
				Iterator<FileEntry> iterator = files.iterator();
				while (iterator.hasNext()) {
					FileEntry file = iterator.next();
					if (file == null) {
						continue;
					}
					if (file.isIgnored()) {
						documentFiles.add(file);
					} else {
						paths.add(file);
					}
					// Removing through the iterator avoids a ConcurrentModificationException while
					// walking the same list.
					iterator.remove();
				}

			}
		}
		if (paths.size() > 0) {
			RecycleBinPresenterFactory.getPresenter(0).doRecyclingFile(paths,null);
		}
		if (documentFiles.size() > 0) {
			for (FileEntry file : documentFiles) {
				if (file == null || file.uri == null) {
					continue;
				}
				DocumentFile df = DocumentFile.fromSingleUri(AppHolder.getContext(), file.uri);
				if (df != null) {
					df.delete();
				}
			}
		}
	}

	/**
	 * Called from deleteCache only for the selected system-cache entry; it opens StatFs on the
	 * data directory when that directory exists.
	 */
	private void statDataDirectory() {
		getPackageManager();

		File path = Environment.getDataDirectory();
		if (path != null && path.exists()) {
			StatFs stat = new StatFs(path.getAbsolutePath());
			stat.getBlockCountLong();
			stat.getBlockSizeLong();
		}

	}

	/**
	 * Deletes nothing unless the entry is selected (select not 0) and has an APK path. A
	 * document-file APK with a URI is deleted through DocumentFile and its path is then not used;
	 * otherwise the file at mApkPath is deleted.
	 */
	private void deleteApk(JunkChildApk jc) {
		if (jc == null) {
			return;
		}
		if (jc.mApkData == null || jc.mApkData.mApkPath == null) {
			return;
		}
		if (jc.getSelect() == 0) {
			return;
		}
		final ApkData mApkData = jc.mApkData;
		if (mApkData.mIsDocumentFile && mApkData.mUri != null) {
			DocumentFile df = DocumentFile.fromSingleUri(AppHolder.getContext(), jc.mApkData.mUri);
			if (df != null) {
				df.delete();
			}
			return;
		}
		FileOperations.deleteFile(new File(jc.mApkData.mApkPath));
	}


	/**
	 * For the entry whose packageName equals the system-cache literal, only that entry's own
	 * select flag is checked. For any other package each child is checked separately. Selected
	 * JunkChildTencent children have each file deleted and removed from filePaths. Selected
	 * JunkChildCacheOfChild children have each non-empty path deleted as a directory and each
	 * non-empty document path removed through ExternalStorageUtils. Children of other types are
	 * skipped.
	 */
	private void deleteCache(JunkChildCache cache) {
		if (cache == null) {
			return;
		}
		List<JunkChild> childCacheOfChild = cache.childCacheOfChild;
		if (childCacheOfChild == null || childCacheOfChild.size() == 0) {
			return;
		}
		if ("com.android.system.cache".equals(cache.packageName)) {
			if (cache.getSelect() == 0){
				return;
			}
			statDataDirectory();
		} else {
			for (JunkChild jc : cache.childCacheOfChild) {
				if (jc instanceof JunkChildTencent) {
					JunkChildTencent tencent = (JunkChildTencent) jc;
					List<FileEntry> filePaths = tencent.filePaths;
					if (filePaths == null) {
						continue;
					}
					if (tencent.getSelect() == 0) {
						continue;
					}
					Iterator<FileEntry> iterator = filePaths.iterator();
					while (iterator.hasNext()) {
						FileEntry file = iterator.next();
						// A failure on one file is swallowed, so the loop moves on and the entry
						// is still removed from the list.
						try {
							if (file.isIgnored() && file.uri != null) {
								DocumentFile df = DocumentFile.fromSingleUri(AppHolder.getContext(), file.uri);
								if (df != null) {
									df.delete();
								}
							} else {
								FileOperations.deletePath(file.name);
							}
						} catch (Exception ignored) {}
						iterator.remove();
					}
				} else if (jc instanceof JunkChildCacheOfChild) {
					JunkChildCacheOfChild mChild = (JunkChildCacheOfChild) jc;
					ArrayList<String> paths = mChild.paths;
					ArrayList<String> documentPaths = mChild.documentPaths;

					if (jc.getSelect() == 0){
						continue;
					}
					if (paths == null) {
						continue;
					}
					for (String path : paths) {
						if (!TextUtils.isEmpty(path)) {
							FileOperations.deleteDirectory(new File(path));
						}
					}
					for (String path : documentPaths) {
						if (TextUtils.isEmpty(path)) {
							continue;
						}
						ExternalStorageUtils.deleteAndroidDirectory(path);
					}
				}
			}
		}
	}

	/**
	 * Only a selected picture entry with a non-null mPicFile is handed to deleteModeFiles; the
	 * select field is read directly.
	 */
	private void deletePic(JunkChildPic pic) {
		if (pic == null) {
			return;
		}
		final CategoryGroup mPicFile = pic.mPicFile;
		if (mPicFile == null) {
			return;
		}
		if (pic.select == 0) {
			return;
		}
		deleteModeFiles(mPicFile);
	}

	/**
	 * Deletes nothing when there are no cache paths or the entry is not selected; otherwise the
	 * whole list goes to VideoCacheUtils in one call.
	 */
	private void deleteVideo(JunkChildVideo video) {
		if (video == null) {
			return;
		}
		List<String> cachePaths = video.cachePaths;
		if (cachePaths == null || cachePaths.size() == 0) {
			return;
		}
		if (video.getSelect() == 0) {
			return;
		}
		VideoCacheUtils.deletePaths(video.cachePaths);
	}

	/**
	 * The guard returns only when paths and docPaths are both null or empty, so an entry with
	 * either list proceeds, and each non-null list is then deleted. Example: paths is empty and
	 * docPaths holds one entry; the guard passes, the paths loop runs zero times, and the one
	 * document path is deleted.
	 */
	private void deleteResidual(JunkChildResidual jc) {
		if (jc == null) {
			return;
		}
		List<String> paths = jc.paths;
		if (paths == null || paths.size() == 0) {
			paths = jc.docPaths;
			if (paths == null || paths.size() == 0) {
				return;
			}
		}
		if (jc.getSelect() == 0) {
			return;
		}

		if (jc.paths != null) {
			for (String path : jc.paths) {
				FileOperations.deleteFileOrDirectory(new File(path));
			}
		}
		if (jc.docPaths != null) {
			for (String path : jc.docPaths) {
				ExternalStorageUtils.deleteAndroidDirectory(path);
			}
		}
	}

	/**
	 * Uses the same gate as deletePic: a selected entry with a non-null mode goes to
	 * deleteModeFiles.
	 */
	private void deleteWx(JunkChildWx wx) {
		if (wx == null) {
			return;
		}
		final CategoryDetailData mode = wx.mode;
		if (mode == null) {
			return;
		}
		if (wx.select == 0) {
			return;
		}
		deleteModeFiles(mode);
	}

	/**
	 * A CategoryDetailData goes through deleteModeFiles. For a MediaGroupItem, each non-null entry
	 * is deleted by URI when ignored and by name otherwise, then removed from the group's list.
	 * Any other DownloadTask type is left untouched.
	 */
	private void deleteItem(DownloadTask base) {
		if (base instanceof CategoryDetailData) {
			deleteModeFiles((CategoryDetailData) base);
			return;
		}

		if (base instanceof MediaGroupItem) {
			MediaGroupItem group = (MediaGroupItem) base;
			Iterator<FileEntry> iterator = group.getItems().iterator();
			while (iterator.hasNext()) {
				FileEntry file = iterator.next();
				if (file == null) {
					continue;
				}
				if (file.isIgnored()) {
					FileOperations.deleteUri(file.uri);
				} else {
					FileOperations.deletePath(file.name);
				}
				iterator.remove();
			}
			return;
		}
	}

	/**
	 * Iterates a snapshot so extraFiles can be cleared afterwards. JunkCleanManager's items are reset
	 * to null so a later service instance starts empty.
	 */
	private void deleteQueuedItems() {
		// This overwrites the list read in onCreate, so each delete intent uses whatever was
		// queued when it is handled.
		extraFiles = JunkCleanManager.getInstance().getItems();
		JunkCleanManager.getInstance().setItems(null);
		if (extraFiles != null) {
			ArrayList<DownloadTask> list = new ArrayList<>(extraFiles);
			for (DownloadTask base : list) {
				deleteItem(base);
			}
			list.clear();
			extraFiles.clear();
		}
	}


	/**
	 * Runs only if onCreate found junk groups. It first stores a result flag taken from the
	 * manager's idle state and saves the current time under clear_date, then walks a copy of the
	 * group list. For each child the first matching type check wins. Cache, video, Wx and picture
	 * entries check selection inside their helpers, while residual and APK entries are also
	 * checked here.
	 */
	private void cleanJunk() {
		if (junkGroups != null) {
			TrashCleaner.putBoolean(this, "clean_result_cache", JunkCleanManager.getInstance(AppHolder.getContext()).isIdle());
			PreferencesUtils.commitValue("clear_date", System.currentTimeMillis());
			List<JunkGroup> copyGruop = new ArrayList<>(junkGroups);
			for (JunkGroup group : copyGruop) {
				if (group == null) {
					continue;
				}
				// Saving the cache clear time depends only on the group's literal name and on its
				// select being 1, not on what is deleted afterwards.
				if ("运行缓存".equals(group.getName()) && group.getSelect() == 1) {
					CacheTimeStore.saveCacheClearTime(System.currentTimeMillis());
				}
				List<JunkChild> children;
				children = group.getChildrenItems();
				for (JunkChild jc : children) {
					if (jc instanceof JunkChildCache) {
						deleteCache((JunkChildCache) jc);
						continue;
					}
					if (jc instanceof JunkChildResidual && jc.getSelect() == 1) {
						deleteResidual((JunkChildResidual) jc);
						continue;
					}
					if (jc instanceof JunkChildApk && jc.getSelect() == 1) {
						deleteApk((JunkChildApk) jc);
						continue;
					}
					// The first InstalledAppAndRAM hands the whole child list to
					// BackgroundProcessKiller, which picks out the selected apps itself. The break
					// makes this happen once per group, and the children after it are not visited.
					if (jc instanceof InstalledAppAndRAM) {
						BackgroundProcessKiller.killBackgroundApps(this,children);
						break;
					}
					if (jc instanceof JunkChildVideo) {
						deleteVideo((JunkChildVideo) jc);
						continue;
					}
					if (jc instanceof JunkChildWx) {
						deleteWx((JunkChildWx) jc);
						continue;
					}
					if (jc instanceof JunkChildPic) {
						deletePic((JunkChildPic) jc);
						continue;
					}
				}
			}
		}
	}

	/**
	* Starts this service to clean the junk with the given parameters. If
	* the service is already performing a task this action will be queued.
	*
	* @see IntentService
	*/
	public static void startClean(Context context, String param1, String param2) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, BackgroundDoSomethingService.class);
		intent.setAction(ACTION_CLEAN);
		intent.putExtra(EXTRA_PARAM1, param1);
		intent.putExtra(EXTRA_PARAM2, param2);
		// startService can throw; the exception is only printed, so the caller carries on.
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the list before starting the service so that a delete intent handled later finds it.
	 * As in startClean, a null context returns early and a failure to start is only printed.
	 */
	public static void startDelete(Context context, ArrayList<DownloadTask> bases) {
		if (context == null) {
			return;
		}
		// The items go to the service through JunkCleanManager, not the intent.
		JunkCleanManager.getInstance().setItems(bases);
		Intent intent = new Intent(context, BackgroundDoSomethingService.class);
		intent.setAction(ACTION_DELETE);
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onCreate runs once per service instance. Intents queued while it stays alive all use the
	 * junk list read here.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Without a registered callback junkGroups stays null, and clean intents then do nothing.
		CleanSessionTask callback = JunkCleanManager.getInstance().getCallback();
		if (callback != null) {
			junkGroups = callback.junkGroups;
			totalSize = callback.totalSize;
		}
		extraFiles = JunkCleanManager.getInstance().getItems();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (junkGroups != null) {
			junkGroups.clear();
			junkGroups = null;
		}
		// With the callback cleared, a later service instance reads no junk groups until a new
		// callback is set.
		JunkCleanManager.getInstance(this).setCallback(null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or an unrecognised action does nothing.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CLEAN.equals(action)) {
				cleanJunk();
			} else if (ACTION_DELETE.equals(action)) {
				deleteQueuedItems();
			}
		}
	}
}
