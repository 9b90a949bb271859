/*
 * Connects the pic-clean view to the PictureScanManager singleton. The constructor registers a
 * DataUpdateListener whose update and updateEnd callbacks feed refreshView and onScanEnd, and
 * whose removeEnd hides the view's loading state. loadContent fetches the manager's content and
 * chooses between the scan-end handling and an animated refresh. release records the last scan
 * time and detaches the listener. The query methods read category items from the manager's current
 * content, and onScanEnd also sends a scanFinish statistics event.
 */
package com.app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.pic.PicCleanView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片清理扫描业务逻辑
 */
public class PicCleanPresenter {

    private PicCleanView view;
    private PictureScanManager dataManager;
    /**
     * Registered with the manager in the constructor; release compares the manager's listener
     * against this one before clearing it.
     */
    protected DataUpdateListener dataListener;

    private void sendScanFinishEvent() {
        StatisticEvent.Builder event = new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("scanFinish");

        String action = view.getAction();
        // The type is set only for the clean_pic action; any other action sends the event without
        // a type.
        if ("clean_pic".equals(action)) {
            event.setType("picClean");
        }

        StatisticSpec.sendNewEvent(event.build());
    }

    public PicCleanPresenter(PicCleanView view) {
        this.view = view;

        dataManager = PictureScanManager.getInstance();
        dataListener = new DataUpdateListener() {
            @Override
            public void removeEnd() {
                PicCleanPresenter.this.view.hideLoading();
            }

            @Override
            public void update(boolean showAnim) {
                refreshView(showAnim);
            }

            @Override
            public void updateEnd() {
                onScanEnd();
            }
        };

        // From here on, manager callbacks reach this presenter through dataListener until release
        // detaches it.
        dataManager.setListener(dataListener);
    }

    /**
     * 进页面时加载数据
     */
    public TencentContent loadContent() {
        TencentContent content = dataManager.loadContent();
        content.removeType2Items();

        // && binds tighter than ||, so the scan-end path runs when a finished scan uses cache or
        // an unfinished one reports isUpdated(). For example, a finished scan without cache falls
        // to refreshView(true) and animates.
        if (dataManager.isScanFinished() && dataManager.isUsingCache()
                || !dataManager.isScanFinished() && dataManager.isUpdated()) {
            onScanEnd();
        } else {
            refreshView(true);
        }

        return content;
    }

    public void onResume() {
    }

    public void release() {
        dataManager.setLastScanTime(System.currentTimeMillis());
        // Only this presenter's own listener is cleared, so a listener set on the manager by
        // another owner stays in place.
        if (dataListener == dataManager.getListener()) {
            dataManager.setListener(null);
        }
    }

    /**
     * 收集指定分类下可展示的图片，数据不可用时返回 null。
     */
    public List<FileEntry> collectPicsByCategory(String category) {
        // null means the data is unavailable; a valid category that matches nothing yields an
        // empty list instead.
        if (TextUtils.isEmpty(category)
                || dataManager == null
                || dataManager.getContent() == null
                || dataManager.getContent().getItems() == null) {
            return null;
        }

        List<FileEntry> items = new ArrayList<>();

        List<DownloadTask> listResultNew = dataManager.getContent().getItems();
        List<ListDataMode> subItems;
        List<FileEntry> files;
        for (final DownloadTask item : listResultNew) {
            if (!(item instanceof CategoryDetailData)) {
                continue;
            }

            if (!TextUtils.equals(category, item.getUrl())) {
                continue;
            }

            // As a side effect, each matching category item gets status 1, even when it has no
            // modes or files.
            item.setStatus(1);

            subItems = ((CategoryDetailData) item).getModes();
            if (subItems == null) {
                continue;
            }

            for (ListDataMode mode : subItems) {
                if (mode == null) {
                    continue;
                }

                files = mode.getItems();
                if (files == null) {
                    continue;
                }

                for (FileEntry fileEntry : files) {
                    if (fileEntry == null) {
                        continue;
                    }
                    // Ignored entries with a uri are kept when that uri has a non-empty path,
                    // whatever their name, and are dropped when the path is empty, even if named.
                    // An ignored entry with a null uri falls through to the name check below.
                    if (fileEntry.isIgnored() && fileEntry.uri != null) {
                        if (!TextUtils.isEmpty(fileEntry.uri.getPath())) {
                            items.add(fileEntry);
                        }
                        continue;
                    }

                    // 跳过没有文件名的数据
                    if (TextUtils.isEmpty(fileEntry.name)) {
                        continue;
                    }

                    items.add(fileEntry);

                }
            }
        }

        return items;
    }

    public DownloadTask getCategory(int type) {
        return dataManager.getItem(type);
    }

    /**
     * 获取分类占用存储大小
     */
    public long getCategorySize(String category) {
        // Returns 0 for an empty category, missing content, an empty item list or no match.
        if (TextUtils.isEmpty(category) || dataManager == null || dataManager.getContent() == null) {
            return 0;
        }

        List<DownloadTask> listResultNew = dataManager.getContent().getItems();
        if (listResultNew == null || listResultNew.size() <= 0) {
            return 0;
        }

        for (final DownloadTask item : listResultNew) {
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(category, item.getUrl())) {
                // The first item with a matching URL wins, of any DownloadTask type.
                // collectPicsByCategory only reads CategoryDetailData.
                return item.getDownloadedBytes();
            }
        }

        return 0;
    }

    public long getTotalSize() {
        return dataManager.getTotalBytes();
    }

    public boolean isScanDone() {
        return dataManager.isScanFinished();
    }

    public boolean isCleanRunning() {
        // Reports the manager's isUpdated() flag, the same one loadContent tests for an unfinished
        // scan.
        return dataManager.isUpdated();
    }

    private void refreshView(boolean showAnim) {
        if (view != null) {
            view.updateData(showAnim);
            // When no animation is requested, the animation is also stopped, leaving the view as
            // onScanEnd does.
            if (!showAnim) {
                view.stopAnim(true);
            }
        }
    }

    public void onScanEnd() {
        // removeFiltered(null) is handed to BackgroundExecutor.mainExecutor, while the view update
        // and statistics event below run directly in this call.
        BackgroundExecutor.mainExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dataManager.getContent().removeFiltered(null);
            }
        });

        if (view != null) {
            view.updateData(false);
            view.stopAnim(true);
        }

        sendScanFinishEvent();
    }
}
