/*
 * Shows the images found by scan task 3 as a four-column grid: one head row with the total count,
 * then a title row per date group, each followed by that group's images. The user can select
 * images, delete them or recover them. The updateData view callback rebuilds the groups list and
 * the flat items list, which the adapter renders by reference. The item and title binders report
 * check, expand and collapse changes back to this activity, which edits selectedPaths and items in
 * place and refreshes the adapter. Delete and recover do their file work on a background thread,
 * remove the paths from the groups, and push the removed paths, grouped by key, into the cached
 * scan result.
 */
package com.zenretec.ui.dumpclean.images.back;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.recyclebin.PicRecycleBinPresenter;
import com.app.core.ActivityTracker2;
import com.app.core.ActivityUtils3;
import com.app.core.AppLauncher;
import com.app.core.CollectionUtils;
import com.app.core.DeepLinkRouter;
import com.app.core.DisplayUtils;
import com.app.core.FileDeleteHelper;
import com.app.core.FileUtils3;
import com.app.core.ImageBackPresenter;
import com.app.core.ImageItem;
import com.app.core.ImageResultCallback;
import com.app.core.ImageTitleItem;
import com.app.core.Logger;
import com.app.core.ScanManager;
import com.app.core.SortableDate;
import com.app.core.StatusBarUtils2;
import com.app.core.StringHolder;
import com.app.core.ThreadUtils;
import com.app.core.ToastUtils;
import com.app.core.ValueHolder;
import com.app.core.AnimationHelper;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.images.back.adapater.ImageHeadItemViewBinder;
import com.zenretec.ui.dumpclean.images.back.adapater.ImageItemViewBinder;
import com.zenretec.ui.dumpclean.images.back.adapater.ImageTitleItemViewBinder;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已删除的图片列表页面
 */
public class ImagesBackActivity extends BaseActivity implements
        View.OnClickListener, ImageBackView {
    private RecyclerViewPlus recyclerView;
    private View emptyView;
    private View aniView;
    private ImageBackPresenter presenter;
    private MultiTypeAdapter adapter;

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * 是否已经发送了页面展示的统计事件
     */
    private boolean showStatSent;

    /**
     * 沉浸式遮罩的高度
     */
    private int maskHeight;

    /**
     * 顶部条目
     */
    private ValueHolder headItem = new ValueHolder();

    /**
     * 所有按时间分组的数据
     */
    private List<SortableDate> groups = new LinkedList<>();

    /**
     * 展示的数据列表
     */
    private List<Object> items = new LinkedList<>();

    /**
     * 选中的图片
     */
    private Set<String> selectedPaths = new LinkedHashSet<>();

    /**
     * 已收起的分组id集
     */
    private List<Integer> collapsedGroupIds = new LinkedList<>();

    /**
     * The order matters. initViews must come before initAdapter, which sets the layout manager on
     * recyclerView. The adapter must exist before the scan starts, because rebuildItems does
     * nothing while adapter is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_images);

        initViews();
        initAdapter();
        // The height update is posted with a 100 ms delay, so when it runs, applyMaskHeight
        // (called next) has already set maskHeight.
        postAniViewHeightUpdate();
        applyMaskHeight();

        presenter = new ImageBackPresenter(this);
        // Registration lets onEventMainThread receive path events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Task id 3 must match the id passed to ScanManager.getScanResult in
        // removeSelectedItems.
        ScanManager.runTask(3);
        // This show event carries no type. rebuildItems sends a second one, typed "pic", once
        // images have been found.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("picback")
                .build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            // Stops the presenter's work, since this activity is going away.
            presenter.cancel();
        }
    }

    /**
     * Treats the posted path as one more image to drop. It is removed from the grid and, because
     * deleteFiles is true, its file is also deleted on a background thread. Then it leaves the
     * selection too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringHolder holder) {
        // Skipped once the activity is dead, because removal touches views and the adapter.
        if (ActivityUtils3.isActivityDead(this)) {
            return;
        }
        if (holder != null && !TextUtils.isEmpty(holder.value)) {
            Set<String> set = new LinkedHashSet<>(1);
            set.add(holder.value);
            removeSelectedItems(set, true);
            selectedPaths.remove(holder.value);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter is stopped while the page is hidden and restarted in onResume.
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void refreshListView() {

    }

    @Override
    public void startAnim() {
        if (ActivityUtils3.isActivityDead(this)) {
            return;
        }
        // A spinner is started only when no animation is attached, so repeated calls don't restart
        // it.
        if (aniView != null && aniView.getAnimation() == null) {
            aniView.setVisibility(View.VISIBLE);
            AnimationHelper.startSpinner(this, aniView);
        }
    }

    @Override
    public void stopAnim() {
        if (ActivityUtils3.isActivityDead(this)) {
            return;
        }
        // Stopping only acts on a visible view; hideAniView does the same without the visibility
        // check.
        if (aniView != null && aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateData(long time) {
        if (ActivityUtils3.isActivityDead(this)) {
            return;
        }
        if (presenter != null) {
            // Groups are keyed by a month number or a year; see formatDate.
            Map<Integer, List<ImageItem>> map = presenter.getGroupedItems();
            rebuildItems(map);
        }
    }

    /** Scan 3, the one onCreate starts and the presenter follows. */
    @Override
    public int getCleanMode() {
        return 3;
    }

    /**
     * 重建数据
     */
    private void rebuildItems(Map<Integer, List<ImageItem>> map) {
        Logger.debug("ImagesBackActivity_log", "updateData()");
        // An empty map, or a missing adapter, leaves groups and items as they were. The empty view
        // then stays as it last was.
        if (CollectionUtils.isEmpty(map) || adapter == null) {
            return;
        }
        // Groups are rebuilt from scratch on each call. Each non-empty map entry becomes one
        // SortableDate whose key, detail.groupId and title all come from the map key.
        groups.clear();
        Set<Integer> keys = map.keySet();
        List<ImageItem> dateItems;
        for (Integer key : keys) {
            dateItems = map.get(key);
            if (CollectionUtils.isEmpty(dateItems)) {
                continue;
            }
            SortableDate date = new SortableDate();
            groups.add(date);
            date.key = key;
            date.detail.count = dateItems.size();
            date.detail.groupId = key;
            date.detail.title = formatDate(key);
            date.items.addAll(dateItems);
        }
        // items is the same list the adapter was given in initAdapter. It is cleared and refilled
        // rather than replaced, with the head row always first.
        items.clear();
        items.add(headItem);
        Collections.sort(groups);
        boolean hasItems = false;
        int count = 0;
        for (SortableDate date : groups) {
            if (date == null || date.detail == null
                    || CollectionUtils.isEmpty(date.items)) {
                continue;
            }
            hasItems = true;
            items.add(date.detail);
            // A collapsed group adds only its title row, but its images still count toward the
            // head total. Example: groups of 5 and 3 with the second collapsed give head, title, 5
            // images, title, and a head value of 8.
            if (!collapsedGroupIds.contains(date.detail.groupId)) {
                items.addAll(date.items);
            }
            count += date.items.size();
        }
        // The empty view is only hidden here. removeSelectedItems shows it again when the total
        // reaches zero.
        if (hasItems && emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        headItem.value = count;
        adapter.notifyDataSetChanged();
        // showStatSent keeps this typed show event to once per activity, however often updateData
        // runs.
        if (!showStatSent && hasItems) {
            showStatSent = true;
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setPageName("picback")
                    .setType("pic")
                    .build());
        }
    }

    /**
     * 将分组键转换为标题文字:月份或几年前
     */
    private String formatDate(int month) {
        // Keys 1 to 12 are months. Keys of 1970 or more are years, shown as years ago. Anything
        // else, including the current year or a later one, comes back as the bare number. Example:
        // with current year Y, key Y-3 gives "3年前" and key Y gives "Y".
        if (month >= 1 && month <= 12) {
            return month + "月";
        }
        if (month >= 1970) {
            int currentYear = FileDeleteHelper.DateUtil.getYear(System.currentTimeMillis());
            if (currentYear > month) {
                month = currentYear - month;
                return month + "年前";
            }
        }
        return String.valueOf(month);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        aniView = findViewSafely(R.id.ani_view);
        recyclerView = findViewSafely(R.id.rv_content);
        titleBar = findViewSafely(R.id.title_bar);
        findViewAndSetClick(R.id.tv_delete, this);
        findViewAndSetClick(R.id.tv_recover, this);
        emptyView = findViewSafely(R.id.ll_pic_empty);
        // The empty view starts visible and is hidden once rebuildItems finds images.
        emptyView.setVisibility(View.VISIBLE);
        TextView emptyTv = findViewSafely(R.id.tv_empty_pic);
        emptyTv.setText("没有找到更多图片");
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        // The head row goes in before any data, so the grid shows it from the start. The list is
        // passed by reference, so later methods change items directly and then notify the adapter.
        items.add(headItem);
        adapter.setItems(items);
        /* 头部条目渲染器 */
        ImageHeadItemViewBinder headItemViewBinder = new ImageHeadItemViewBinder();
        adapter.register(ValueHolder.class, headItemViewBinder);
        /* 主体图片条目渲染器 */
        ImageItemViewBinder imageItemViewBinder = new ImageItemViewBinder(this, selectedPaths);
        adapter.register(ImageItem.class, imageItemViewBinder);
        imageItemViewBinder
                .setCheckListener(new ImageItemViewBinder.OnCheckItemListener() {
                    @Override
                    public void onItemUncheck(int groupKey) {
                        uncheckGroupHeader(groupKey);
                    }

                    @Override
                    public void onItemCheck(int groupKey) {
                        checkGroupIfAllSelected(groupKey);
                    }
                });
        /* 日期条目渲染器 */
        ImageTitleItemViewBinder titleItemViewBinder = new ImageTitleItemViewBinder(collapsedGroupIds);
        adapter.register(ImageTitleItem.class, titleItemViewBinder);
        titleItemViewBinder
                .setExpandStateListener(new ImageTitleItemViewBinder.OnExpandStateListener() {
                    @Override
                    public void onItemExpand(int groupId) {
                        insertGroupItems(groupId);
                    }

                    @Override
                    public void onItemCollapse(int groupId) {
                        removeGroupItems(groupId);
                    }
                });
        titleItemViewBinder
                .setCheckListener(new ImageTitleItemViewBinder.OnCheckListener() {
                    @Override
                    public void onCheckAll(int groupId, boolean check) {
                        setGroupChecked(groupId, check);
                    }
                });
        // The span count 4 is given to both the manager and the lookup. They must agree, or
        // full-width rows would not fill a row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4,
                GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new ImageBackSpanSizeLookup(adapter, 4));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 延迟刷新扫描动画高度
     */
    private void postAniViewHeightUpdate() {
        if (aniView != null && aniView.getAnimation() == null) {
            aniView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateAniViewHeight();
                }
            }, 100L);
        }
    }

    /**
     * 更新扫描动画视图的高度
     */
    private void updateAniViewHeight() {
        if (ActivityUtils3.isActivityDead(this)) {
            return;
        }
        if (aniView != null && aniView.getAnimation() == null) {
            ViewGroup.LayoutParams layoutParams = aniView.getLayoutParams();
            // The height is the status-bar mask plus 160 dp plus the title bar height. Example: a
            // 24 px mask, 160 dp at density 2 (320 px) and a 56 px title bar give 400 px.
            layoutParams.height = maskHeight + DisplayUtils.dpToPx(160.0F) + titleBar.getHeight();
            aniView.requestLayout();
        }
    }

    /**
     * 隐藏扫描动画
     */
    private void hideAniView() {
        if (ActivityUtils3.isActivityDead(this)) {
            return;
        }
        if (aniView != null) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
        }
    }

    /**
     * 应用沉浸式遮罩
     */
    private void applyMaskHeight() {
        int height = StatusBarUtils2.getStatusBarHeight();
        // When the status bar height is unknown (0 or less), the bar is left as is and maskHeight
        // stays 0, so updateAniViewHeight adds nothing for it.
        if (height <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        maskHeight = height;
        View maskView = super.findViewById(R.id.mask_view);
        // The cast requires mask_view's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        layoutParams.height = height;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);
    }

    /**
     * 点击控件按钮
     */
    @Override
    public void onClick(View v) {
        // If the VIP check fails, neither action runs and no click event is sent.
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            return;
        }
        String type = "";
        int id = v.getId();
        if (id == R.id.tv_delete) {
            showDeleteConfirm();
            type = "delete";
        } else if (id == R.id.tv_recover) {
            recoverSelected();
            type = "recovery";
        }
        // The click event is sent even when the action returned early, for example because nothing
        // was selected.
        if (!TextUtils.isEmpty(type)) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("picback")
                    .setType(type)
                    .build());
        }
    }

    /**
     * 显示删除确认对话框
     */
    private void showDeleteConfirm() {
        // Rapid repeat taps are ignored, so at most one dialog opens.
        if (AppLauncher.isDebounced()) {
            return;
        }
        if (CollectionUtils.isEmpty(selectedPaths)) {
            ToastUtils.showShortToast(getString(R.string.please_select_pic));
            return;
        }
        DelConfirmDialog confirmDialog = new DelConfirmDialog(this);
        confirmDialog.setDescText(Html
                .fromHtml(getString(R.string.delete_alert)));
        confirmDialog.setDeleteListener(new DelConfirmDialog.OnDeleteListener() {
            @Override
            public void onDelete() {
                deleteSelected();
            }
        });
        confirmDialog.show();
    }

    /**
     * 删除选中的
     */
    private void deleteSelected() {
        // removeSelectedItems copies the set before any background work, so clearing it right
        // after is fine.
        removeSelectedItems(selectedPaths, true);
        selectedPaths.clear();
        ToastUtils.showShortToast(getString(R.string.deleted));
    }

    /**
     * 从视图中移去选中条目
     */
    private void removeSelectedItems(Set<String> selectedPaths, boolean deleteFiles) {
        if (CollectionUtils.isEmpty(selectedPaths)) {
            return;
        }
        // groupPathsMap gathers removed paths by group key, so the cached scan result can drop the
        // same entries.
        Map<Integer, List<String>> groupPathsMap = new ArrayMap<>();
        List<String> paths = new ArrayList<>(selectedPaths);
        if (deleteFiles) {
            // A copy is handed to the background task because callers clear the set as soon as
            // this method returns. This local shadows the items field.
            List<String> items = new ArrayList<>(selectedPaths);
            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    deleteFiles(items);
                }
            });
        }
        List<ImageItem> dateItems;
        ImageTitleItem titleItem;
        List<String> pathsByGroup;
        // Matching images are removed with the iterator, and each removal lowers both the head
        // total and the group's count. Example: taking 2 from a group of 5 leaves count 3 and
        // lowers the head by 2. The loop stops once every path is found; paths found in no group
        // are ignored.
        for (SortableDate date : groups) {
            // Groups already emptied by earlier removals are skipped.
            if (date == null || date.detail == null || date.detail.count <= 0) {
                continue;
            }
            dateItems = date.items;
            if (CollectionUtils.isEmpty(dateItems)) {
                continue;
            }
            titleItem = date.detail;
            for (Iterator<ImageItem> iterator = dateItems.iterator(); iterator
                    .hasNext(); ) {
                ImageItem imageItem = iterator.next();
                if (imageItem == null) {
                    continue;
                }
                if (paths.contains(imageItem.path)) {
                    iterator.remove();
                    paths.remove(imageItem.path);
                    headItem.value -= 1;
                    titleItem.count -= 1;
                    pathsByGroup = groupPathsMap.get(imageItem.groupKey);
                    if (pathsByGroup == null) {
                        pathsByGroup = new ArrayList<>();
                        groupPathsMap.put(imageItem.groupKey, pathsByGroup);
                    }
                    pathsByGroup.add(imageItem.path);
                    if (paths.isEmpty()) {
                        break;
                    }
                }
            }
            if (paths.isEmpty()) {
                break;
            }
        }
        if (adapter != null) {
            // The capacity is only a size estimate. Groups whose count reached zero drop out here,
            // title row included.
            List<Object> items = new ArrayList<>(
                    groups.size() + headItem.value);
            for (SortableDate date : groups) {
                if (date == null || date.detail == null
                        || date.detail.count <= 0
                        || CollectionUtils.isEmpty(date.items)) {
                    continue;
                }
                items.add(date.detail);
                // The collapsed check uses date.key here; rebuildItems sets it to the same value
                // as detail.groupId.
                if (!collapsedGroupIds.contains(date.key)) {
                    items.addAll(date.items);
                }
            }
            // The field is refilled in place because the adapter holds this very list.
            this.items.clear();
            this.items.add(headItem);
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            // When the head total reaches zero, the empty view is shown again.
            if (headItem.value <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // 更新缓存的数据集
        IScanResult result = ScanManager.getScanResult(3);
        if (result instanceof ImageResultCallback) {
            ((ImageResultCallback) result).updateGroups(groupPathsMap);
        }
    }

    /**
     * 删除文件
     */
    private static void deleteFiles(List<String> items) {
        // This runs on a background thread, one path at a time.
        for (String item : items) {
            FileUtils3.deleteFile(item);
        }
    }

    /**
     * 恢复选中的图片
     */
    private void recoverSelected() {
        if (AppLauncher.isDebounced()) {
            return;
        }
        if (CollectionUtils.isEmpty(selectedPaths)) {
            ToastUtils.showShortToast(getString(R.string.please_select_pic));
            return;
        }
        // The copy lets selectedPaths be cleared right away while the background task still has
        // the paths.
        final ArrayList<String> items = new ArrayList<>(selectedPaths);
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                recoverFiles(items);
            }
        });
        // The rows are removed with deleteFiles false, because recoverFiles alone handles these
        // files.
        removeSelectedItems(selectedPaths, false);
        selectedPaths.clear();
        ToastUtils.showLongToast(getString(R.string.recovered));
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("success")
                .setPageName("picback")
                .setType("recovery")
                .build());
    }

    /**
     * 恢复文件
     */
    private static void recoverFiles(ArrayList<String> items) {
        List<File> recycleFiles = null;
        File file;
        for (String item : items) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // Paths ending in ".zsrecycle" are gathered and handed in one batch to the recycle-bin
            // presenter. Every other path goes to FileUtils3.moveFile, and then its original path
            // is deleted.
            if (item.endsWith(".zsrecycle")) {
                if (recycleFiles == null) {
                    recycleFiles = new ArrayList<>();
                }
                recycleFiles.add(new File(item));
            } else {
                file = new File(item);
                FileUtils3.moveFile(ActivityTracker2.getContext(), file);
                FileUtils3.deleteFile(item);
            }
        }
        if (!CollectionUtils.isEmpty(recycleFiles)) {
            PicRecycleBinPresenter.getInstance().doRecoverFile(recycleFiles, null);
        }
    }

    /**
     * 选中/取消选中该条目的所有子条目
     */
    private void setGroupChecked(int groupId, boolean select) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        if (selectedPaths == null || adapter == null) {
            return;
        }
        // The group is found by key; an unknown key or an empty group changes nothing.
        SortableDate group = null;
        for (SortableDate date : groups) {
            if (date != null && date.key == groupId) {
                group = date;
                break;
            }
        }
        if (group == null || CollectionUtils.isEmpty(group.items)) {
            return;
        }
        if (group.detail != null) {
            group.detail.checked = select;
        }
        // Every image of the group is added to or removed from the selection, including those
        // hidden in a collapsed group.
        for (ImageItem imageItem : group.items) {
            if (imageItem == null) {
                continue;
            }
            if (select) {
                selectedPaths.add(imageItem.path);
            } else {
                selectedPaths.remove(imageItem.path);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消选中该条目的父条目
     *
     * @param groupId 所属图片列表项对应的父条目的分组id
     */
    private void uncheckGroupHeader(int groupId) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        SortableDate group = null;
        for (SortableDate date : groups) {
            if (date != null && date.key == groupId) {
                group = date;
                break;
            }
        }
        if (group == null) {
            return;
        }
        // Unchecking any one image always clears its group header's check, even if other images
        // stay selected.
        if (group.detail != null) {
            group.detail.checked = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 收起该分组的条目
     */
    private void removeGroupItems(int groupId) {
        if (adapter == null) {
            return;
        }
        // This walks the adapter's list, which is the items field. It removes the group's images
        // and stops at the first non-image row after a removal, which is the next title. This
        // relies on a group's images sitting together right after its title.
        Iterator<?> iterator = adapter.getItems().iterator();
        Object item;
        boolean remove = false;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item instanceof ImageItem) {
                if (((ImageItem) item).groupKey == groupId) {
                    iterator.remove();
                    remove = true;
                }
            } else {
                if (remove) {
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 展开分组条目
     */
    private void insertGroupItems(int groupId) {
        if (adapter == null) {
            return;
        }
        List<ImageItem> groupItems = null;
        for (SortableDate date : groups) {
            if (date != null && date.key == groupId) {
                groupItems = date.items;
                break;
            }
        }
        if (CollectionUtils.isEmpty(groupItems)) {
            return;
        }
        int index = -1;
        // The images are inserted right after the matching title row. Example: a title at index 4
        // puts them from index 5 on. If no title matches, for example because the group was
        // emptied, nothing changes.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ImageTitleItem
                    && ((ImageTitleItem) item).groupId == groupId) {
                index = i + 1;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        items.addAll(index, groupItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * 检查该分组是否已经全选
     */
    private void checkGroupIfAllSelected(int groupId) {
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        if (adapter == null || selectedPaths == null) {
            return;
        }
        SortableDate group = null;
        for (SortableDate date : groups) {
            if (date != null && date.key == groupId) {
                group = date;
                break;
            }
        }
        if (group == null || CollectionUtils.isEmpty(group.items)) {
            return;
        }
        List<ImageItem> groupItems = group.items;
        // selectedPaths holds paths from all groups, so a set smaller than the group rules out a
        // full selection early. Example: a group of 6 with 4 paths selected returns here.
        if (selectedPaths.size() < groupItems.size()) {
            return;
        }
        for (ImageItem imageItem : groupItems) {
            // Null images are skipped, so they don't block the group from counting as fully
            // selected.
            if (imageItem == null) {
                continue;
            }
            if (!selectedPaths.contains(imageItem.path)) {
                return;
            }
        }
        if (group.detail != null) {
            group.detail.checked = true;
        }
        adapter.notifyDataSetChanged();
    }

}
