/*
 * Scans for video caches, lets the user select them by group or by single cache, and deletes the
 * selection, reporting sizes and list changes to an IVideoCleanView. onCreateView posts a start
 * message and runs loadOrScan on a background thread. That method either reuses the static
 * allGroups from a load under 30 minutes old or rescans, filling groups and totalSize either way.
 * The click methods toggle isSelected flags and adjust selectedSize, while onCleanStart deletes
 * selected items in the background. All view updates go through MessageHandler, and onDestroy
 * nulls handler and view so late results are dropped.
 */
package com.app.core;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.VideoCache;
import com.melrevik.libclean.mode.VideoCacheChild;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.melrevik.libclean.scan.VideoScan;
import com.zenretec.ui.videoclean.presenter.IVideoCleanPresenter;
import com.zenretec.ui.videoclean.view.IVideoCleanView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoCleanPresenter implements IVideoCleanPresenter {
    /**
     * Static, so it outlives each presenter; loadOrScan refills groups from it while the last load
     * is recent.
     */
    private static List<VideoCacheGroup> allGroups = new ArrayList<>();

    /**
     * Set after every load, including a reuse, so the 30-minute window runs from the latest
     * onCreateView run rather than from the latest real scan.
     */
    private static long lastScanTime = 0;

    private MessageHandler handler;
    private List<VideoCacheGroup> groups = new ArrayList<>();

    /**
     * Bytes across all listed caches: scan results add to it, while deleteCache and
     * deleteSelectedGroups subtract from it. selectedSize starts equal to it after each load.
     */
    private long totalSize;
    private long selectedSize;

    private IVideoCleanView view;

    private VideoScan scanner;

    public VideoCleanPresenter(IVideoCleanView view) {
        this.view = view;

        // MessageHandler uses Handler's no-argument constructor, so messages are delivered on the
        // Looper of the thread running this constructor, and that thread must have one.
        handler = new MessageHandler(this);

        scanner = new VideoScan();
    }

    /**
     * Handles a group that is not selected as a whole: deletes its selected caches and rebuilds
     * its child rows from what is left. It works on a Gson deep copy, so the old list is replaced
     * rather than mutated. Returns whether anything was removed; null or empty groups give false.
     */
    private boolean pruneInvalidChildren(VideoCacheGroup group) {
        if (group == null || group.videoCacheChildList == null || group.videoCacheChildList.size() <= 0) {
            return false;
        }

        final List<VideoCacheChild> beforeChildren = copyChildren(group.videoCacheChildList);
        if (beforeChildren == null || beforeChildren.size() <= 0) {
            return false;
        }

        // deleteCache subtracts only from the presenter total, so the group's share is taken
        // afterwards from how far totalSize dropped. Entering at 500 MB and deleting caches of 20
        // MB and 30 MB leaves totalSize at 450 MB and lowers group.totalSize by 50 MB.
        final long sizeBefore = totalSize;
        boolean changed = false;
        for (VideoCacheChild child : beforeChildren) {
            if (child == null) {
                continue;
            }
            boolean removed = false;
            if (child.videoCache1 != null) {
                // deleteCache returns null for every selected cache, even with an empty path or
                // unmounted storage, so the slot is cleared whether or not a file was deleted.
                if ((child.videoCache1 = deleteCache(child.videoCache1)) == null) {
                    removed = true;
                }
            }
            if (child.videoCache2 != null) {
                if ((child.videoCache2 = deleteCache(child.videoCache2)) == null) {
                    removed = true;
                }
            }
            if (child.videoCache3 != null) {
                if ((child.videoCache3 = deleteCache(child.videoCache3)) == null) {
                    removed = true;
                }
            }
            if (!removed) {
                continue;
            }
            // Each removal regroups a fresh copy of the mutated children, so the view gets a
            // packed list after every child that lost a cache.
            final List<VideoCacheChild> currentChildren = copyChildren(beforeChildren);
            group.videoCacheChildList = mergeChildCaches(currentChildren);
            sendFromBackground(MessageHandler.MSG_ITEMS_REMOVED);
            changed = true;
        }
        group.totalSize -= sizeBefore - totalSize;
        return changed;
    }

    /**
     * Serializes the list to JSON and reads it back as new VideoCacheChild objects; the TypeToken
     * supplies the generic list type. Null input, empty input or any failure gives null.
     */
    private List<VideoCacheChild> copyChildren(List<VideoCacheChild> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        try {
            final Gson gson = new Gson();
            final String json = gson.toJson(list);
            return gson.fromJson(json, new TypeToken<List<VideoCacheChild>>() {}.getType());
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Background side of onCleanStart. Selected groups are deleted by path and dropped from both
     * lists and from totalSize, while other groups go through pruneInvalidChildren. Each change
     * posts a removal message, so the list shrinks step by step.
     */
    private void deleteSelectedGroups() {
        int sleep = 0;
        final int maxDelayTimes = 10;
        final Iterator<VideoCacheGroup> iGroups = groups.iterator();
        while (iGroups.hasNext()) {
            // Pauses 100 ms before each of the first ten groups, about one second at most.
            if (sleep < maxDelayTimes) {
                try {
                    Thread.sleep(100);
                    sleep++;
                } catch (Throwable e) {
                }
            }
            final VideoCacheGroup group = iGroups.next();
            if (group == null) {
                continue;
            }
            if (group.isSelected) {
                VideoCacheUtils.deletePaths(group.paths);
                // Removing through the iterator avoids ConcurrentModificationException. allGroups
                // drops the same group, so a reuse within 30 minutes doesn't show it again. The lock
                // is the one the main thread's handlers hold while they read groups.
                synchronized (this) {
                    iGroups.remove();
                    totalSize -= group.totalSize;
                    allGroups.remove(group);
                }
                sendFromBackground(MessageHandler.MSG_ITEMS_REMOVED);
            } else {
                pruneInvalidChildren(group);
            }
        }
    }

    private synchronized void notifyScanOver() {
        if (view == null) {
            return;
        }
        view.onScanOver(this.totalSize, groups);
    }

    private void notifyCleanOver() {
        if (view == null) {
            return;
        }
        view.onCleanOver(selectedSize);
    }

    /**
     * Unselected caches come back unchanged. A selected cache has its size taken off totalSize
     * first and always yields null. Its file tree is deleted only if the path is set, external
     * storage is mounted and the file exists, so the size is subtracted even when nothing is
     * deleted.
     */
    private VideoCache deleteCache(VideoCache cache) {
        if (cache == null) {
            return cache;
        }
        if (!cache.isSelected) {
            return cache;
        }
        totalSize -= cache.size;

        if (!TextUtils.isEmpty(cache.path)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                final File f = new File(cache.path);
                if (!f.exists()) {
                    return null;
                }
                VideoCacheUtils.deleteRecursively(f, 0);
                return null;
            }
        }
        return null;
    }

    /**
     * Static and weakly referencing the presenter, so queued messages don't keep the presenter
     * reachable; once it is collected, messages are ignored. Each message code maps to one notify
     * method.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<VideoCleanPresenter> presenterRef;

        private static final int MSG_INIT_VIEW = 0x01;
        private static final int MSG_UPDATE_LIST = 0x02;
        private static final int MSG_SCAN_DONE = 0x03;
        private static final int MSG_GROUP_EXPANDED = 0x04;
        private static final int MSG_SELECTION_CHANGED = 0x05;
        private static final int MSG_ITEMS_REMOVED = 0x06;
        private static final int MSG_CLEAN_DONE = 0x07;

        private MessageHandler(VideoCleanPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            final VideoCleanPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            if (msg.what == MSG_INIT_VIEW) {
                presenter.notifyScanStart();
            } else if (msg.what == MSG_UPDATE_LIST) {
                presenter.notifyTotalSize();
            } else if (msg.what == MSG_SCAN_DONE) {
                presenter.notifyScanOver();
            } else if (msg.what == MSG_GROUP_EXPANDED) {
                // The position is boxed by obtainMessage in onGroupExpandedClick.
                if (!(msg.obj instanceof Integer)) {
                    return;
                }
                presenter.notifyGroupExpanded((Integer) msg.obj);
            } else if (msg.what == MSG_SELECTION_CHANGED) {
                presenter.notifySelectedSizeChanged();
            } else if (msg.what == MSG_ITEMS_REMOVED) {
                presenter.notifyTotalSizeChanged();
            } else if (msg.what == MSG_CLEAN_DONE) {
                presenter.notifyCleanOver();
            }
        }
    }

    private synchronized void notifyGroupExpanded(int position) {
        if (view == null) {
            return;
        }
        view.onDataChange(groups);
        view.onGroupExpandedChange(position);
    }

    private synchronized void notifyTotalSizeChanged() {
        if (view == null) {
            return;
        }
        view.onDataChange(groups);
        view.onTotalSizeChange(totalSize);
    }

    private synchronized void notifySelectedSizeChanged() {
        if (view == null) {
            return;
        }
        view.onDataChange(groups);
        view.onSelectedSizeChange(selectedSize);
    }

    private void notifyScanStart() {
        if (view == null) {
            return;
        }
        view.onScanStart();
    }

    private void notifyTotalSize() {
        if (view == null) {
            return;
        }
        view.onTotalSizeChange(totalSize);
    }

    /**
     * Call this once per real flip of a flag; a call without a change moves selectedSize away from
     * the sum of the selected items.
     */
    private void updateSelectedSize(boolean isSelected, long size) {
        if (isSelected) {
            this.selectedSize += size;
        } else {
            this.selectedSize -= size;
        }
    }

    /**
     * Flattens the filled slots in order and lets groupIntoChildren repack them, so children (a,
     * -, c) and (d, -, -) become a, c, d before regrouping. Null or empty input gives null.
     */
    private List<VideoCacheChild> mergeChildCaches(List<VideoCacheChild> currentChildren) {
        if (currentChildren == null || currentChildren.size() <= 0) {
            return null;
        }

        final List<VideoCache> videoCaches = new ArrayList<>();
        for (VideoCacheChild child : currentChildren) {
            if (child == null) {
                continue;
            }
            if (child.videoCache1 != null) {
                videoCaches.add(child.videoCache1);
            }
            if (child.videoCache2 != null) {
                videoCaches.add(child.videoCache2);
            }
            if (child.videoCache3 != null) {
                videoCaches.add(child.videoCache3);
            }
        }
        return VideoCacheUtils.groupIntoChildren(videoCaches);
    }

    private void loadOrScan() {
        if (scanner == null) {
            return;
        }
        // 30 * 60 * 1000 is 1,800,000 ms. While lastScanTime is still 0 the gap is far larger, so
        // the first load in a process always scans.
        boolean canCache = System.currentTimeMillis() - lastScanTime < 30 * 60 * 1000;
        if (!canCache) {
            allGroups.clear();
            groups.clear();
            scanner.setListener(new VideoScan.VideoScanListener() {
                private int prepareCount = 0;

                @Override
                public void onGroupScanPrepare() {
                    final int maxDelayTimes = 10;
                    if (prepareCount < maxDelayTimes) {
                        try {
                            Thread.sleep(100);
                            prepareCount++;
                        } catch (Throwable e) {}
                    }
                }
                /**检测结果视频*/
                @Override
                public void onGroupScanCompleted(VideoCacheGroup group) {
                    // Groups without a positive size are skipped; the others are loaded through
                    // VideoCacheUtils.loadCacheGroup and added to both lists.
                    if (group == null || group.totalSize <= 0) {
                        return;
                    }
                    final VideoCacheGroup g = VideoCacheUtils.loadCacheGroup(group);
                    groups.add(g);
                    allGroups.add(g);
                    totalSize += g.totalSize;
                    sendFromBackground(MessageHandler.MSG_UPDATE_LIST);
                }
                /**检测结果无视频*/
                @Override
                public void onGroupScanEmpty(VideoCacheGroup group) {
                    if (group == null) {
                        return;
                    }
                    // Placeholder for an app with no video found: it is selected, collapsed and
                    // has no children. Because of that, onGroupExpandedClick ignores it and
                    // onGroupSelectedClick moves selectedSize by its totalSize.
                    final VideoCacheGroup g = new VideoCacheGroup();
                    g.packageName = group.packageName;
                    g.name = group.name;
                    g.canPreview = 0;
                    g.isExpanded = false;
                    g.isSelected = true;
                    g.videoCacheChildList = new ArrayList<>();
                    // The size is a random estimate that grows with the time since the last video clean
                    final long now = System.currentTimeMillis();
                    final long lastTime = NetworkUtils.getCleanVideoFinishTime();
                    // Tiers by time since the last video clean: under 4 h gives 10–30 MB, under 24
                    // h gives 30–50 MB, under 48 h gives 100–200 MB, and anything longer gives
                    // 200–300 MB. At 6 h with Math.random() at 0.5, the size is (30 + 10) ×
                    // 1,048,576 = 41,943,040 bytes.
                    if (now - lastTime < 4 * 60 * 60 * 1000) {
                        g.totalSize = (long) ((10 + 20 * Math.random()) * 1024 * 1024);
                    } else if (now - lastTime < 24 * 60 * 60 * 1000) {
                        g.totalSize = (long) ((30 + 20 * Math.random()) * 1024 * 1024);
                    } else if (now - lastTime < 2 * 24 * 60 * 60 * 1000) {
                        g.totalSize = (long) ((100 + 100 * Math.random()) * 1024 * 1024);
                    } else {
                        g.totalSize = (long) ((200 + 100 * Math.random()) * 1024 * 1024);
                    }
                    groups.add(g);
                    allGroups.add(g);
                    totalSize += g.totalSize;
                    sendFromBackground(MessageHandler.MSG_UPDATE_LIST);
                }
            });
            scanner.setCancelled(true);
            // The database lives only for this call and is closed once scanVideos returns; a null
            // database is still passed to the scanner.
            SQLiteDatabase db = new ClearDbManager().openDatabase();
            scanner.setDatabase(db);
            scanner.scanVideos();
            if (db != null) {
                db.close();
            }
        } else {
            // Reuse path: the same group objects come back, so their selection and expansion flags
            // carry over, and totalSize is recomputed from them.
            groups.clear();
            totalSize = 0;
            for (VideoCacheGroup group : allGroups) {
                if (group == null) {
                    continue;
                }
                groups.add(group);
                totalSize += group.totalSize;
            }
            sendFromBackground(MessageHandler.MSG_UPDATE_LIST);
        }
    }

    @Override
    public synchronized void onChildSelectedClick(int groupPosition, int childPosition, int idx) {
        if (groupPosition < 0 || childPosition < 0 || idx < 0) {
            return;
        }
        if (groupPosition >= groups.size()) {
            return;
        }
        final VideoCacheGroup group = groups.get(groupPosition);
        if (group == null) {
            return;
        }
        if (group.videoCacheChildList == null || childPosition >= group.videoCacheChildList.size()) {
            return;
        }
        final VideoCacheChild child = group.videoCacheChildList.get(childPosition);
        if (child == null) {
            return;
        }
        VideoCache videoCache = null;
        if (idx == 0) {
            videoCache = child.videoCache1;
        } else if (idx == 1) {
            videoCache = child.videoCache2;
        } else if (idx == 2) {
            videoCache = child.videoCache3;
        }
        if (videoCache == null) {
            return;
        }
        videoCache.isSelected = !videoCache.isSelected;
        updateSelectedSize(videoCache.isSelected, videoCache.size);

        // The group counts as selected only if every filled slot in every child is selected; the
        // first unselected cache ends the check.
        group.isSelected = true;
        for (VideoCacheChild childItem : group.videoCacheChildList) {
            if (childItem == null) {
                continue;
            }
            if (childItem.videoCache1 != null && !childItem.videoCache1.isSelected) {
                group.isSelected = false;
                break;
            }
            if (childItem.videoCache2 != null && !childItem.videoCache2.isSelected) {
                group.isSelected = false;
                break;
            }
            if (childItem.videoCache3 != null && !childItem.videoCache3.isSelected) {
                group.isSelected = false;
                break;
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(MessageHandler.MSG_SELECTION_CHANGED);
        }
    }

    @Override
    public void onCleanStart() {
        if (groups.size() <= 0) {
            return;
        }
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                deleteSelectedGroups();
                sendFromBackground(MessageHandler.MSG_CLEAN_DONE);
            }
        });
    }

    @Override
    public void onCreateView() {
        if (handler != null) {
            handler.sendEmptyMessage(MessageHandler.MSG_INIT_VIEW);
        }
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                loadOrScan();
                // Seeded on the background thread before the scan-over message is posted, so
                // selectedSize equals totalSize when that message is handled.
                selectedSize = totalSize;
                lastScanTime = System.currentTimeMillis();
                sendFromBackground(MessageHandler.MSG_SCAN_DONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        view = null;
    }

    @Override
    public synchronized void onGroupExpandedClick(int position) {
        if (position < 0 || position >= groups.size()) {
            return;
        }
        final VideoCacheGroup group = groups.get(position);
        if (group == null) {
            return;
        }
        if (group.videoCacheChildList == null || group.videoCacheChildList.size() <= 0) {
            return;
        }

        group.isExpanded = !group.isExpanded;

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MessageHandler.MSG_GROUP_EXPANDED, position));
        }
    }

    @Override
    public synchronized void onGroupSelectedClick(int position) {
        if (position < 0 || position >= groups.size()) {
            return;
        }
        final VideoCacheGroup group = groups.get(position);
        if (group == null) {
            return;
        }

        group.isSelected = !group.isSelected;
        if (VideoCacheUtils.canPreview(group) && group.videoCacheChildList != null && group.videoCacheChildList.size() > 0) {
            for (VideoCacheChild child : group.videoCacheChildList) {
                if (child == null) {
                    continue;
                }
                if (child.videoCache1 != null && (child.videoCache1.isSelected != group.isSelected)) {
                    child.videoCache1.isSelected = group.isSelected;
                    updateSelectedSize(child.videoCache1.isSelected, child.videoCache1.size);
                }
                if (child.videoCache2 != null && (child.videoCache2.isSelected != group.isSelected)) {
                    child.videoCache2.isSelected = group.isSelected;
                    updateSelectedSize(child.videoCache2.isSelected, child.videoCache2.size);
                }
                if (child.videoCache3 != null && (child.videoCache3.isSelected != group.isSelected)) {
                    child.videoCache3.isSelected = group.isSelected;
                    updateSelectedSize(child.videoCache3.isSelected, child.videoCache3.size);
                }
            }
        } else {
            updateSelectedSize(group.isSelected, group.totalSize);
        }

        if (handler != null) {
            handler.sendEmptyMessage(MessageHandler.MSG_SELECTION_CHANGED);
        }
    }

    /**
     * Background tasks read handler once, so a destroy that nulls it in between cannot fail the send.
     */
    private void sendFromBackground(int what) {
        final MessageHandler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }
}
