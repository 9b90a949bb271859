/*
 * Walks a package table in an SQLite database and, for each listed package that is installed,
 * reads its video rows, sums the on-disk size of the recorded files and reports one group per
 * package through VideoScanListener. The caller must supply the database with setDatabase before
 * calling scanVideos. A closed database is reopened through ClearDbManager. The AtomicBoolean flag
 * is checked before every package row and every video row. After the whole table is read, each of
 * four fixed packages that is installed but had no group with a positive size gets an empty-group
 * callback.
 */
package com.melrevik.libclean.scan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.app.core.InstalledAppManager;
import com.app.core.VideoCacheUtils;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频垃圾文件扫描
 */
public class VideoScan {

    /**
     * Set before scanVideos is called; the prepare and completed callbacks are skipped while it is
     * null.
     */
    private VideoScanListener listener;

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Set through setDatabase; scanVideos returns at once while it is null and replaces it with a
     * newly opened database when it has been closed, so getDatabase may return a different
     * instance after a scan.
     */
    private SQLiteDatabase database;

    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Atomic, so a change made from another thread through setCancelled is seen by the row checks
     * in scanVideos without extra locking.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    public void setListener(VideoScanListener listener) {
        this.listener = listener;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public interface VideoScanListener {

        /**
         * 扫描子项分组完成
         */
        void onGroupScanCompleted(VideoCacheGroup group);

        /**
         * 扫描子项空分组
         *
         * @param group 包含PackageName和Name
         */
        void onGroupScanEmpty(VideoCacheGroup group);

        //开始扫描
        void onGroupScanPrepare();

    }

    public VideoScan() {
    }

    /**
     * 扫描
     */
    public void scanVideos() {
        // Nothing is scanned unless external storage is mounted, since every size is read from
        // files under its root.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        if (database == null) {
            return;
        }

        // A closed handle is swapped for a new one from ClearDbManager before the first query; a
        // null handle was already rejected above.
        if (!database.isOpen()) {
            database = null;
            database = new ClearDbManager().openDatabase();
        }

        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Cursor packageCursor = null;
        Cursor cacheCursor = null;
        // These four flags track whether each of the fixed packages handled after the loop had a
        // group reported; they start true and are cleared only when that package's group is sent
        // with a positive size.
        boolean isViewEmpty = true;
        boolean isViewChatEmpty = true;
        boolean isGifEmpty = true;
        boolean isVideoEmpty = true;
        try {
            packageCursor = database.rawQuery("SELECT * FROM package_table", null);
            // Rows are read one at a time with moveToNext; the loop ends through break when the
            // table is exhausted, or returns early on the flag check.
            while (packageCursor != null) {
                if (packageCursor.moveToNext()) {
                    // the flag must be set for the scan to go on
                    if (!cancelled.get()) {
                        // Returning here closes both cursors and skips the empty-group
                        // notifications at the end.
                        packageCursor.close();
                        if (!packageCursor.isClosed()) {
                            packageCursor.close();
                        }

                        if (cacheCursor != null) {
                            if (!cacheCursor.isClosed()) {
                                cacheCursor.close();
                            }
                        }

                        return;
                    }

                    // Prepare is sent for every row read, before the row is checked, so it also
                    // fires for packages that are skipped below.
                    if (listener != null) {
                        listener.onGroupScanPrepare();
                    }

                    String name = ClearDbManager.decryptString(packageCursor.getString(packageCursor.getColumnIndex("encrypted_app_name")));
                    String pckName = ClearDbManager.decryptString(packageCursor.getString(packageCursor.getColumnIndex("encrypted_pck_name")));
                    int pckId = packageCursor.getInt(packageCursor.getColumnIndex("_id"));
                    // Rows with an empty decrypted name or package name, or whose package is not
                    // installed, are skipped and get no completed callback.
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    if (TextUtils.isEmpty(pckName)) {
                        continue;
                    }

                    boolean installed = InstalledAppManager.getInstance().isInstalled(pckName);
                    if (!installed) {
                        continue;
                    }

                    // The installed app's own name, when it is not empty, replaces the name stored
                    // in the table for this group.
                    InstalledApp installedApp = InstalledAppManager.getInstance().getInstalledApp(pckName);
                    if (installedApp != null) {
                        if (!TextUtils.isEmpty(installedApp.appName)) {
                            name = installedApp.appName;
                        }
                    }

                    // a failure while reading one package's videos only skips that package
                    try {
                        // The handle is checked again for each package, so a database closed
                        // during the scan is reopened before the video query.
                        if (!database.isOpen()) {
                            database = null;
                            database = new ClearDbManager().openDatabase();
                        }

                        cacheCursor = database.rawQuery(
                                "SELECT * FROM video_table WHERE pck_name_id = ?",
                                new String[]{String.valueOf(pckId)});

                        // One group collects every video row of this package; its name, flags and
                        // preview value are overwritten by each row, so the last row with a path
                        // decides them.
                        VideoCacheGroup group = new VideoCacheGroup();
                        while (cacheCursor != null) {
                            if (cacheCursor.moveToNext()) {
                                // This inner return also closes both cursors and skips the
                                // empty-group notifications; the partly filled group is dropped
                                // without a callback.
                                if (!cancelled.get()) {
                                    packageCursor.close();

                                    cacheCursor.close();
                                    return;
                                }

                                String filePath = ClearDbManager.decryptString(cacheCursor.getString(cacheCursor.getColumnIndex("encrypted_file_path")));
                                int proposal = cacheCursor.getInt(cacheCursor.getColumnIndex("proposal"));
                                int preview = cacheCursor.getInt(cacheCursor.getColumnIndex("canPreview"));

                                // Rows without a path add nothing to the group and leave its
                                // fields unchanged.
                                if (TextUtils.isEmpty(filePath)) {
                                    continue;
                                }

                                group.canPreview = preview;
                                group.name = name;
                                group.packageName = pckName;
                                group.isSelected = proposal == 1;
                                // isSelected is true only when proposal is 1, and isExpanded only
                                // when canPreview is 1.
                                group.isExpanded = preview == 1;
                                // The stored path is appended directly to the storage root with no
                                // separator added, and sizes accumulate: rows whose files measure
                                // 10, 0 and 5 bytes give a totalSize of 15 with three paths
                                // listed.
                                group.totalSize += VideoCacheUtils.computeSize(new File(rootPath + filePath), 0);

                                if (group.paths == null) {
                                    group.paths = new ArrayList<>();
                                }

                                group.paths.add(filePath);
                            } else {
                                break;
                            }
                        }

                        // A group is sent only with a positive total, so a package whose files all
                        // measure zero gets no completed callback and keeps its flag set for the
                        // empty notifications below.
                        if (listener != null && group.totalSize > 0) {
                            listener.onGroupScanCompleted(group);
                            // Only these four package names clear a flag; groups of other packages
                            // are reported but not tracked.
                            if ("com.ss.android.ugc.aweme".equals(group.packageName)) {
                                isViewEmpty = false;
                            }else if("com.tencent.mm".equals(group.packageName)){
                                isViewChatEmpty = false;
                            }else if("com.smile.gifmaker".equals(group.packageName)){
                                isGifEmpty = false;
                            } else if ("com.tencent.weishi".equals(group.packageName)) {
                                isVideoEmpty = false;
                            }

                        }

                        // The video cursor is closed after each package because the same variable
                        // is reused for the next package's query.
                        if (cacheCursor != null) {
                            if (!cacheCursor.isClosed()) {
                                cacheCursor.close();
                            }
                        }
                    } catch (Throwable e) {
                        if (cacheCursor != null) {
                            if (!cacheCursor.isClosed()) {
                                cacheCursor.close();
                            }
                        }
                    }

                } else {
                    break;
                }
            }

            //手动发送空数据
            if(isViewChatEmpty){
                boolean isWeChat = InstalledAppManager.getInstance().isInstalled("com.tencent.mm");
                if(isWeChat){
                    VideoCacheGroup emptyGroup = new VideoCacheGroup();
                    emptyGroup.packageName = "com.tencent.mm";
                    emptyGroup.name = "微信视频号";
                    listener.onGroupScanEmpty(emptyGroup);
                }
            }

            if(isGifEmpty){
                boolean isGif = InstalledAppManager.getInstance().isInstalled("com.smile.gifmaker");
                if(isGif) {
                    VideoCacheGroup emptyGroup = new VideoCacheGroup();
                    emptyGroup.packageName = "com.smile.gifmaker";
                    emptyGroup.name = "快手";
                    listener.onGroupScanEmpty(emptyGroup);
                }
            }

            if(isViewEmpty){
                boolean isView = InstalledAppManager.getInstance().isInstalled("com.ss.android.ugc.aweme");
                if(isView) {
                    VideoCacheGroup emptyGroup = new VideoCacheGroup();
                    emptyGroup.packageName = "com.ss.android.ugc.aweme";
                    emptyGroup.name = "抖音";
                    listener.onGroupScanEmpty(emptyGroup);
                }
            }

            if (isVideoEmpty) {
                boolean isView = InstalledAppManager.getInstance().isInstalled("com.tencent.weishi");
                if (isView) {
                    VideoCacheGroup emptyGroup = new VideoCacheGroup();
                    emptyGroup.packageName = "com.tencent.weishi";
                    emptyGroup.name = "微视";
                    listener.onGroupScanEmpty(emptyGroup);
                }
            }

            // Normal completion closes whichever cursors are still open.
            if (packageCursor != null) {
                if (!packageCursor.isClosed()) {
                    packageCursor.close();
                }
            }

            if (cacheCursor != null) {
                if (!cacheCursor.isClosed()) {
                    cacheCursor.close();
                }
            }
        } catch (Throwable e) {
            if (packageCursor != null) {
                if (!packageCursor.isClosed()) {
                    packageCursor.close();
                }
            }

            if (cacheCursor != null) {
                if (!cacheCursor.isClosed()) {
                    cacheCursor.close();
                }
            }
        }

    }

    /**
     * getAndSet is used only for its write; the previous value is ignored.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled.getAndSet(cancelled);
    }
}
