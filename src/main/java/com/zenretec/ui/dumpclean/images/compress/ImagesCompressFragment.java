/*
 * Lists screenshots and other pictures found by two background scans, lets the user pick images,
 * compresses the picked ones in place, and then shows the resulting files in a separate compressed
 * group. Scan results become groups, each with a header PayloadInfo and ConfigItem rows, which are
 * flattened into displayItems for a four-column grid. Selection lives in selectedPaths, which both
 * the row binder and the compress loop read. Compression runs on a background thread over
 * selectedPaths, records each original-to-new path pair in ImageCompressDao, and reports back
 * through a progress dialog and an EventBus event. EventBus events of types 1 and 2 either rebuild
 * the list from that DAO or drop one deleted compressed file.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.melrevik.libclean.pic.scan.ScanListener;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.app.core.DeepLinkRouter;
import com.app.core.PayloadInfo;
import com.app.core.ByteSizeCalculator;
import com.app.core.CollectionUtils;
import com.app.core.MediaScanPaths;
import com.app.core.CategoryGroup;
import com.app.core.ActivityUtils3;
import com.app.core.Logger;
import com.app.core.ToastUtil;
import com.app.core.ImageCompressor;
import com.app.core.ImageCompressDao;
import com.app.core.ImageCompressEvent;
import com.app.core.ItemGroup;
import com.app.core.ConfigItem;
import com.app.core.CompressStrategies;
import com.app.core.FileEntry;
import com.app.core.AppContextHolder;
import com.app.core.FileOperations;
import com.app.core.BackgroundExecutor;
import com.app.core.SinglePathPicScanner;
import com.app.core.SinglePathPicScanner;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.LoadingFragment;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.dumpclean.images.compress.adapter.ImageCompressItemViewBinder;
import com.zenretec.ui.dumpclean.images.compress.adapter.ImageCompressTitleViewBinder;
import com.zenretec.ui.dumpclean.widget.EmptyView;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.shouheng.compress.listener.CompressListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Receives callbacks from both scanners through ScanListener and handles the compress button click
 * itself. setupRecyclerView must run before refreshData, removeGroupItems, insertGroupItems or
 * toggleGroupSelection can do anything, because each of them returns early while adapter is null.
 */
public class ImagesCompressFragment extends LoadingFragment implements View.OnClickListener, ScanListener {

    // region 属性

    private RecyclerViewPlus recyclerView;
    /**
     * Shown instead of the list when isNothingFound reports that no scanned image exists.
     */
    private EmptyView emptyView;
    /**
     * Created in setupRecyclerView over displayItems. It stays null until both scans end, and
     * several methods use that null as their not-ready check.
     */
    private MultiTypeAdapter adapter;

    /**
     * Scanner for the default picture paths, which fills the group titled picName.
     */
    private SinglePathPicScanner picScanTask;
    /**
     * Scanner for the screenshot paths, which fills the group titled screenShotName. Its listener
     * is cleared in onDestroy, as is picScanTask's.
     */
    private SinglePathPicScanner screenshotScanTask;

    /**
     * Created lazily by getCompressCache. It holds the mapping from each original path to its
     * compressed file path, and refreshData and onFileDeleted read it.
     */
    private ImageCompressDao compressCache;
    /**
     * These titles serve as group keys everywhere (header matching, items' groupTitle and
     * expandedTitles), so the three strings must differ.
     */
    private final String screenShotName = AppContextHolder.getContext().getString(R.string.pic_screen_shot);
    private final String picName = AppContextHolder.getContext().getString(R.string.pic);
    /**
     * Title of the group of already compressed files, which is built from the DAO rather than from
     * a scan.
     */
    private final String compressedName = AppContextHolder.getContext().getString(R.string.compress_ed);

    /**
     * Number of onScanEnd calls to wait for before showing the list. It matches the two scanners
     * started in initScanTasks.
     */
    private final int scanTargetCount = 2;
    /**
     * Holds one entry per scanned category plus the compressed group. refreshData rebuilds
     * displayItems from this list, so it is the source the grid is redrawn from.
     */
    private final List<ItemGroup> groups = new ArrayList<>();
    /**
     * 列表中展示的条目
     */
    private List<Object> displayItems = new LinkedList<>();

    /**
     * buildDisplayData and refreshData leave out the rows of any group whose title is in this set.
     * The screenshot and compressed titles are added at build time, so those groups start with
     * only their header shown. The set is shared with the title binder.
     */
    private Set<String> expandedTitles = new HashSet<>();
    /**
     * Paths of the images picked for compression. It is a concurrent set because compressAll
     * removes paths from it on a background thread while the main thread may read it. Iteration is
     * sorted by path, which is the order files are compressed in.
     */
    private ConcurrentSkipListSet<String> selectedPaths = new ConcurrentSkipListSet<>();

    /**
     * Filled by initScanTasks with the screenshot group first and the picture group second.
     * buildDisplayData keeps that order for the headers.
     */
    private List<CategoryGroup> scanDataList = null;
    /**
     * Counts finished scans. The atomic increment keeps the count exact if both scanners end at
     * the same moment.
     */
    private AtomicInteger scanEndCount = new AtomicInteger();

    /**
     * Set when the progress dialog is dismissed and checked by the background loop before each
     * file. startCompress resets it before a new run.
     */
    private AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Size of the row last opened in the preview, or 0 when that row was not selected.
     * refreshData(true) subtracts it from the header of pendingPreviewGroup.
     */
    private long pendingPreviewSize = 0L;
    /**
     * Group title of the previewed row. It is null until a row is previewed.
     */
    private String pendingPreviewGroup = null;

    // endregion

    // region 构建展示数据

    private void buildDisplayData() {
        // When no scan found any image, only the compressed group below is built. For each
        // category the header is added first and its rows follow it in the same list, so a group's
        // rows always sit right after its header.
        if (!isNothingFound()) {
            for (CategoryGroup categoryGroup : scanDataList) {
                if (categoryGroup == null) {
                    continue;
                }

                final String title = categoryGroup.getTitle();
                final List<ListDataMode> modes = categoryGroup.getModes();

                if (TextUtils.isEmpty(title) || CollectionUtils.isEmpty(modes)) {
                    continue;
                }

                // Screenshot groups start fully selected and collapsed; the other groups start
                // expanded with nothing selected.
                final boolean isScreenShot = TextUtils.equals(screenShotName, title);

                if (isScreenShot) {
                    expandedTitles.add(title);
                }

                final List<ConfigItem> configItems = new ArrayList<>();
                // 组头数据
                final PayloadInfo payloadInfo = new PayloadInfo(title, title);
                // The header is added before the rows are known. If no row survives the null
                // checks, it is taken out again after the loop.
                displayItems.add(payloadInfo);
                long groupSize = 0L;

                // 遍历二级数据
                for (ListDataMode mode : modes) {
                    if (mode == null) {
                        continue;
                    }

                    final List<FileEntry> entries = mode.getItems();
                    if (CollectionUtils.isEmpty(entries)) {
                        continue;
                    }

                    for (FileEntry fileEntry : entries) {
                        if (fileEntry == null) {
                            continue;
                        }

                        // From here on, the entry's name is used as the file path: it becomes the
                        // key in selectedPaths, and compressImage opens it as a File.
                        final ConfigItem configItem = new ConfigItem(fileEntry.name, fileEntry.modifiedTime, fileEntry.size);
                        configItem.groupTitle = title;
                        configItems.add(configItem);

                        // 自动展开 -> 添加 List
                        if (!isScreenShot) {
                            displayItems.add(configItem);
                        } else {
                            payloadInfo.allSelected = true;
                            // This class sums size as the group size figure.
                            // toggleGroupSelection and onItemSelectChanged do the same.
                            groupSize += fileEntry.size;
                            // Pre-selecting screenshots here means a compress run can include them
                            // without any tap.
                            selectedPaths.add(fileEntry.name);
                        }
                    }
                }
                // The header compressibleSize holds the ByteSizeCalculator result. For example, two
                // screenshot entries with 1000 and 2000 give calculate(3000).
                payloadInfo.compressibleSize = ByteSizeCalculator.calculate(groupSize);
                // The group is stored even when it has no rows, but refreshData and
                // toggleGroupSelection skip such groups.
                groups.add(new ItemGroup(title, payloadInfo, configItems));
                if (CollectionUtils.isEmpty(configItems)) {
                    displayItems.remove(payloadInfo);
                }
            }
        }

        // This part is built independently of the scan check above, from the compressed paths the
        // DAO already holds.
        final List<String> compressPaths = getCompressCache().getCompressedPaths();
        if (!CollectionUtils.isEmpty(compressPaths)) {
            // The header goes into displayItems and its title into expandedTitles, so only the
            // header row shows at first.
            final PayloadInfo payloadInfo = new PayloadInfo(compressedName, true, compressedName);
            displayItems.add(payloadInfo);
            expandedTitles.add(compressedName);
            final List<ConfigItem> configItems = new ArrayList<>();

            for (String compressPath : compressPaths) {
                if (TextUtils.isEmpty(compressPath)) {
                    continue;
                }

                File file = new File(compressPath);
                // Paths whose file no longer exists are left out of the list, but they stay in the
                // DAO.
                if (file.exists() && file.isFile()) {
                    // 压缩后的文件
                    final ConfigItem configItem = new ConfigItem(file.getPath(), file.lastModified(), file.length());
                    configItem.groupTitle = compressedName;
                    configItem.compressed = true;
                    configItems.add(configItem);
                }
            }
            // For the compressed group, imageCount holds the count of compressed files still on
            // disk.
            payloadInfo.imageCount = configItems.size();
            groups.add(new ItemGroup(compressedName, payloadInfo, configItems));
        }
    }

    /**
     * Created on first use from the application context and reused for every later call.
     */
    private ImageCompressDao getCompressCache() {
        if (compressCache == null) {
            compressCache = new ImageCompressDao(AppContextHolder.getContext());
        }
        return compressCache;
    }

    /**
     * Registers this fragment as the compress button's click handler; onClick then checks the view
     * id.
     */
    private void initViews(View inflate) {
        recyclerView = inflate.findViewById(R.id.rv_content);
        emptyView = inflate.findViewById(R.id.empty_view);
        inflate.findViewById(R.id.tv_compress).setOnClickListener(this);
    }

    /**
     * Returns true when scanDataList is null or empty, or when every non-null group reports an
     * item count of zero or less. A single group with a positive count is enough to return false.
     */
    private boolean isNothingFound() {
        if (CollectionUtils.isEmpty(scanDataList)) {
            return true;
        }
        for (CategoryGroup categoryGroup : scanDataList) {
            if (categoryGroup == null) {
                continue;
            }

            final int groupCount = categoryGroup.getItemCount();
            if (groupCount > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 调用预览
     */
    private void openItem(ConfigItem configItem) {
        // Null rows are ignored.
        if (configItem != null) {
            // The compressed flag marks rows of the compressed group, as set where that group is
            // built.
            if (configItem.compressed) {// 压缩过的
                final Intent intent = new Intent(getContext(), FileBigImageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The extras tell the viewer which caller opened it and which compressed file to
                // show.
                intent.putExtra("key_from", 8);
                intent.putExtra("key_file_path", configItem.name);
                startActivity(intent);
            } else {// 待压缩的原图
                // This is remembered so a type 1 event after the preview can subtract it from its
                // group's header total. Only selected items count, because only they were summed into a
                // header. onResume clears it.
                pendingPreviewSize = selectedPaths.contains(configItem.name) ? configItem.size : 0L;
                pendingPreviewGroup = configItem.groupTitle;
                // 跳转
                ImagesCompressPreviewActivity.startPreview(getContext(), configItem.name);
            }
        }
    }

    // endregion

    // region 预览，点击回调

    /**
     * 以当前时间生成临时文件名
     */
    private static String buildTempFileName(Bitmap.CompressFormat compressFormat) {
        // The name is the current time in milliseconds with a fixed suffix appended; the format
        // argument is not part of it.
        return String.valueOf(System.currentTimeMillis()).concat(".temp_zs");
    }

    // endregion

    // region 清理进度弹窗，回调
    private void onScanFinished() {
        // 页面布局初始化
        setupRecyclerView();
    }

    /**
     * Runs when the progress dialog closes, whether or not the run has finished. Setting cancelled
     * stops the loop before its next file. refreshData(false) then moves compressed originals out
     * of their groups, rebuilds the compressed group and sets every header total to zero.
     */
    private void onCompressDialogDismissed(DialogInterface dialog) {
        // 停止压缩
        cancelled.set(true);
        // 刷新数据
        refreshData(false);
    }

    // endregion

    // region 开始压缩
    private boolean compressImage(String filePath, long[] compressedSize) {
        // Returns true only when a file was compressed and moved into place. Every early exit
        // leaves compressedSize unchanged.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.isFile() || !file.exists()) {
            return false;
        }

        // The size is taken before compression, so the amount added to the total is the original
        // file's size.
        final long fileSize = file.length();
        final FragmentActivity activity = getActivity();
        // An invalid activity stops the work for this file, and the file is counted as not
        // compressed.
        if (ActivityUtils3.isInvalid(activity)) {
            return false;
        }

        if (!PermissionPrivacyHelper.isStoragePermissionEnabled(activity)) {
            return false;
        }

        try {
            // Builds the compressor for this source file at quality 90 with the default strategy.
            // The listener below only writes log lines.
            ImageCompressor compressor = ImageCompressor.Companion.create(activity, file);

            // When the application context reports no storage permission, the output goes to a
            // private app directory.
            if (!PermissionPrivacyHelper.isStoragePermissionEnabled(AppContextHolder.getContext())) {
                final File dir = AppContextHolder.getContext().getDir("compressor_cache", Context.MODE_PRIVATE);
                compressor.setCacheDir(dir.getAbsolutePath());
            }

            // 压缩流
            final File compressedFile = compressor.setQuality(90)
                    .setFileNameFactory(format -> buildTempFileName(format))
                    .setCompressListener(new CompressListener() {
                        @Override
                        public void onSuccess(File compressedFile) {
                            Logger.d("ImagesCompressFragment_tag", "CompressListener>>>onSuccess()");
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            Logger.d("ImagesCompressFragment_tag", "CompressListener>>>onError()---" + (e == null ? "" : e.getMessage()));
                        }

                        @Override
                        public void onStart() {
                            Logger.d("ImagesCompressFragment_tag", "CompressListener>>>onStart()");
                        }
                    })
                    .strategy(CompressStrategies.Companion.defaultStrategy())
                    .get();

            // get() returned the output directly on this background thread, so the result is
            // handled here and not in the listener.
            if (compressedFile != null && compressedFile.exists()) {
                // A cancel that arrives during compression discards this result: the original is
                // not replaced and nothing is recorded.
                if(cancelled.get()){
                    return false;
                }
                // The compressed output is moved over the source path. A non-empty returned path
                // counts as success: it is stored against the original in the DAO, and the media
                // store is told about the new file.
                String toPath = FileOperations.moveFile(compressedFile.getPath(), filePath, false, true);
                if (!TextUtils.isEmpty(toPath)) {
                    getCompressCache().insertMapping(filePath, toPath);
                    FileOperations.notifyMediaStore(new File(toPath), AppContextHolder.getContext());
                    // For example, compressing a 3000-byte photo adds 3000 to the total, not the
                    // size of the new file.
                    compressedSize[0] += fileSize;
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception falls through to false, so one bad file fails without stopping the
            // loop.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on a background thread. The arrays are single-element holders that carry counts and
     * flags back to onCompressFinished. For example, three selected paths where the second one
     * fails give successPaths two entries, noCompressedCount[0] a value of 1, and both flags true.
     * The two successes are removed from selectedPaths, so only the failed path stays selected.
     */
    private void compressAll(long[] compressedSize, List<String> successPaths, int[] noCompressedCount, boolean[] hasFailed, boolean[] hasSuccessful, ImagesCompressingDialog dialog) {
        Iterator<String> iterator = selectedPaths.iterator();

        while (iterator.hasNext()) {
            // 是否已取消压缩
            if (cancelled.get()) {
                // Returning here skips onCompressFinished, so after a cancel no type 3 event is
                // sent and no final size reaches the dialog.
                return;
            }

            // 压缩OR不压缩
            final String path = iterator.next();
            final boolean isOk = compressImage(path, compressedSize);

            if (isOk) {
                // The concurrent set allows removal through its iterator. Removing the path means
                // a later run will not try this file again.
                iterator.remove();
                successPaths.add(path);
            } else {// 没有压缩的数量
                noCompressedCount[0]++;
            }

            if (!hasFailed[0] && !isOk) {
                hasFailed[0] = true;
            }

            if (!hasSuccessful[0] && isOk) {
                hasSuccessful[0] = true;
            }

            // 刷新当前状态
            BackgroundExecutor.runOnMainThread(() -> refreshDialog(dialog));
        }

        // 压缩结束
        BackgroundExecutor.runOnMainThread(() -> onCompressFinished(hasSuccessful, successPaths, compressedSize, hasFailed, dialog, noCompressedCount));
    }

    /**
     * Runs on the main thread after the loop ends. Any success posts a type 3 event carrying the
     * paths and the total size; this fragment's own subscriber acts only on types 1 and 2.
     */
    private void onCompressFinished(boolean[] hasSuccessful, List<String> successPaths, long[] compressedSize, boolean[] hasFailed, ImagesCompressingDialog dialog, int[] noCompressedCount) {
        // 有压缩成功的
        if (hasSuccessful[0]) {
            // 直接成功发送事件即可
            final ImageCompressEvent event = new ImageCompressEvent(3);
            event.paths = successPaths;
            // Math.max keeps the reported size from being negative.
            event.size = Math.max(compressedSize[0], 0L);
            EventBus.getDefault().post(event);

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("success")
                    .setPageName("compress")
                    .setPosition("all")
                    .build());
        }

        // 一部分， 一部分没有压缩
        if (hasFailed[0]) {
            if (dialog != null) {
                // Tells the dialog how many files were skipped, but only when at least one file
                // failed.
                dialog.setSkippedCount(noCompressedCount[0]);
            }

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("fail")
                    .setPageName("compress")
                    .build());
        }

        // The dialog is marked as failed only when no file succeeded.
        if (hasFailed[0] && !hasSuccessful[0] && dialog != null) {
            dialog.setFailed(true);
        }

        // The skipped count and the failed flag are set even when the fragment is detached; only
        // the final size display requires it to be attached.
        if (!isAdded()) {
            return;
        }

        if (dialog != null) {
            // For example, two successes of 1000 and 2000 bytes show calculate(3000).
            dialog.finishWithSize(ByteSizeCalculator.calculate(compressedSize[0]));
        }
    }

    /**
     * compressAll posts this once per file. Each call advances the dialog by one step toward the
     * total set in startCompress.
     */
    private void refreshDialog(ImagesCompressingDialog dialog) {
        if (!isAdded() || dialog == null) {
            return;
        }
        // 压缩进度条
        dialog.increaseProgress();
    }

    // endregion

    // region Util

    public static ImagesCompressFragment newInstance() {
        // Takes no arguments; all state is built from onLazyLoad onward.
        return new ImagesCompressFragment();
    }

    /**
     * Rebuilds groups and displayItems from the DAO. Nothing happens before the list exists or
     * when the DAO holds no original paths.
     */
    private void refreshData(final boolean addCompressSize) {
        if (adapter == null) {
            return;
        }

        final List<String> originalPaths = getCompressCache().getOriginalPaths();
        if (CollectionUtils.isEmpty(originalPaths)) {
            return;
        }

        //遍历数据 根据原图 路径 删除对应图片
        ItemGroup compressGroup = null;
        // Each scanned group drops the rows whose path is now a compressed original. The
        // compressed group is only remembered here and is rebuilt below.
        for (ItemGroup group : groups) {
            if (group == null) {
                continue;
            }

            if (TextUtils.equals(group.name, compressedName)) {
                compressGroup = group;
                continue;
            }

            final List<ConfigItem> items = group.items;
            if (CollectionUtils.isEmpty(items)) {
                continue;
            }

            // 删除
            Iterator<ConfigItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                ConfigItem configItem = iterator.next();
                if (configItem == null) {
                    continue;
                }

                // For example, if the DAO holds an original path that matches a row in the picture
                // group, that row leaves the group and no longer appears in the grid.
                if (originalPaths.contains(configItem.name)) {
                    iterator.remove();
                }
            }
        }

        // 刷新 压缩结果显示
        {
            final List<String> successPaths = getCompressCache().getCompressedPaths();

            if (!CollectionUtils.isEmpty(successPaths)) {
                // After a first compression, the compressed group is added here, with a new header
                // and item list as needed.
                if (compressGroup == null) {
                    compressGroup = new ItemGroup(compressedName, null, null);
                    groups.add(compressGroup);
                }

                PayloadInfo compressTitle = compressGroup.config;
                if (compressTitle == null) {
                    compressTitle = new PayloadInfo(compressedName, true, compressedName);
                    compressGroup.config = compressTitle;
                } else {
                    compressTitle.imageCount = 0;
                }

                List<ConfigItem> compressChildList = compressGroup.items;
                if (compressChildList == null) {
                    compressChildList = new ArrayList<>();
                    compressGroup.items = compressChildList;
                } else {
                    // The list is cleared and refilled from disk, so files deleted elsewhere drop
                    // out and the count below matches what remains.
                    compressChildList.clear();
                }

                for (String compressPath : successPaths) {
                    if (TextUtils.isEmpty(compressPath)) {
                        continue;
                    }

                    final File file = new File(compressPath);
                    if (file.exists() && file.isFile()) {
                        // 压缩后的文件
                        final ConfigItem item = new ConfigItem(file.getPath(), file.lastModified(), file.length());
                        item.groupTitle = compressedName;
                        item.compressed = true;
                        compressChildList.add(item);
                    }
                }

                // 文件数
                compressTitle.imageCount = compressChildList.size();
            }
        }

        // displayItems is refilled in the order of groups. A group without a header or without
        // rows is left out entirely, header included.
        displayItems.clear();
        // 最终刷新
        for (ItemGroup group : groups) {
            if (group == null) {
                continue;
            }

            final List<ConfigItem> items = group.items;
            if (group.config == null || CollectionUtils.isEmpty(items)) {
                continue;
            }

            // A true value comes from a type 1 event and subtracts the previewed size from its own
            // group. A false value, used when the batch dialog closes, zeroes every header total.
            if (addCompressSize) {
                // For example, previewing a selected 2000-byte row from the picture group lowers
                // only that header, by calculate(2000). If the row was not selected, calculate(0)
                // is subtracted.
                if (TextUtils.equals(group.name, this.pendingPreviewGroup)) {
                    group.config.compressibleSize = group.config.compressibleSize - ByteSizeCalculator.calculate(this.pendingPreviewSize);
                }
            } else {
                group.config.compressibleSize = 0L;
            }
            displayItems.add(group.config);
            // Rows are added only for groups whose title is not in expandedTitles.
            if (!expandedTitles.contains(group.name)) {
                for (ConfigItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    displayItems.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the rows of one group from the adapter's list. A group's rows are contiguous after
     * their header, so once a matching row has been removed, the next non-row entry ends the scan.
     */
    private void removeGroupItems(String title) {
        if (adapter == null) {
            return;
        }

        Iterator<?> iterator = adapter.getItems().iterator();
        boolean hasData = false;
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof ConfigItem) {
                ConfigItem item = ((ConfigItem) o);
                if (TextUtils.equals(item.groupTitle, title)) {
                    iterator.remove();
                    hasData = true;
                }
            } else {
                if (hasData) {
                    break;
                }
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts a group's rows back right after its header in displayItems. Nothing happens if the
     * group has no rows or its header is not in the list.
     */
    private void insertGroupItems(String title) {
        if (adapter == null || TextUtils.isEmpty(title)) {
            return;
        }

        // 数据
        List<ConfigItem> items = null;
        Iterator<ItemGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            ItemGroup group = iterator.next();
            if (group == null) {
                continue;
            }
            if (TextUtils.equals(group.name, title)) {
                items = group.items;
                break;
            }
        }

        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // 位置
        int pos = -1;
        for (int index = 0; index < displayItems.size(); index++) {
            Object o = displayItems.get(index);
            if (o instanceof PayloadInfo && TextUtils.equals((((PayloadInfo) o).name), title)) {
                pos = index + 1;
                break;
            }
        }

        if (pos == -1) {
            return;
        }

        // Uses the group's current row list, so rows already removed by refreshData or
        // onFileDeleted are not brought back.
        displayItems.addAll(pos, items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called on the main thread once both scans have ended. It hides the loading views, then shows
     * either the empty view or the list.
     */
    private void setupRecyclerView() {
        Logger.d("ImagesCompressFragment", "扫描结束");
        hideAll();
        if (isNothingFound()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // 数据构造
            buildDisplayData();
            // 布局管理
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            // Headers take all four spans and each row takes one. For example, a header fills a
            // full line, and its rows follow as lines of four thumbnails.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return displayItems.get(i) instanceof PayloadInfo ? 4 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            adapter = new MultiTypeAdapter(displayItems);
            // The title binder receives expandedTitles and reports expand, collapse and select-all
            // taps back to this fragment.
            final ImageCompressTitleViewBinder titleViewBinder = new ImageCompressTitleViewBinder(expandedTitles);
            titleViewBinder.setOnExpandStateListener(new ImageCompressTitleViewBinder.OnExpandStateListener() {
                @Override
                public void onItemCollapse(String title) {
                    removeGroupItems(title);
                }

                @Override
                public void onItemExpand(String title) {
                    insertGroupItems(title);
                }
            });
            titleViewBinder.setOnSelectListener(title -> toggleGroupSelection(title));
            adapter.register(PayloadInfo.class, titleViewBinder);

            // The row binder shares selectedPaths, and its check callback keeps the header totals
            // up to date.
            final ImageCompressItemViewBinder itemViewBinder = new ImageCompressItemViewBinder(selectedPaths);
            itemViewBinder.setOnCheckListener((selected, item) -> onItemSelectChanged(selected, item));
            itemViewBinder.setOnClickItemListener(itemId -> openItem(itemId));

            adapter.register(ConfigItem.class, itemViewBinder);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 组data集合是否全选，做一次反决
     */
    private void toggleGroupSelection(String title) {
        // Does nothing before the list exists or when the title is empty.
        if (adapter == null || groups == null || TextUtils.isEmpty(title)) {
            return;
        }

        // 整体数据
        List<ConfigItem> configChild = null;
        PayloadInfo payloadInfo = null;
        Iterator<ItemGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            ItemGroup group = iterator.next();
            if (group == null) {
                continue;
            }
            if (TextUtils.equals(title, group.name)) {
                configChild = group.items;
                payloadInfo = group.config;
                break;
            }
        }

        if (CollectionUtils.isEmpty(configChild) || payloadInfo == null) {
            return;
        }

        // 反决是否可点击
        boolean allSelected = true;
        // Rows with no name are ignored when judging whether the whole group is already selected.
        for (ConfigItem item : configChild) {
            if (item != null && !TextUtils.isEmpty(item.name) && !selectedPaths.contains(item.name)) {
                allSelected = false;
                break;
            }
        }

        // The total is rebuilt from zero. Deselecting all leaves it at 0, and selecting all sums
        // the raw sizes first. For example, rows of 1000 and 2000 bytes with one already selected
        // end with both selected and a total of calculate(3000).
        payloadInfo.compressibleSize = 0L;
        for (ConfigItem configItem : configChild) {
            if (configItem == null || TextUtils.isEmpty(configItem.name)) {
                continue;
            }

            // This is set inside the loop, so a group whose items all lack a name keeps its
            // previous allSelected state.
            payloadInfo.allSelected = !allSelected;
            if (allSelected) {
                selectedPaths.remove(configItem.name);
            } else {
                selectedPaths.add(configItem.name);
                payloadInfo.compressibleSize += configItem.size;
            }
        }

        payloadInfo.compressibleSize = ByteSizeCalculator.calculate(payloadInfo.compressibleSize);
        // A full refresh redraws the header and the check state of every row.
        adapter.notifyDataSetChanged();
    }

    /**
     * 用户组，点击操作
     */
    private void onItemSelectChanged(boolean selected, ConfigItem item) {
        // Only the header's fields change here; this method does not refresh the adapter.
        if (groups == null || item == null || TextUtils.isEmpty(item.groupTitle)) {
            return;
        }

        String title = item.groupTitle;

        // 子项数据 和 Title数据
        List<ConfigItem> configChild = null;
        PayloadInfo payloadInfo = null;
        Iterator<ItemGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            ItemGroup group = iterator.next();
            if (group == null) {
                continue;
            }
            if (!TextUtils.equals(title, group.name)) {
                continue;
            }
            configChild = group.items;
            payloadInfo = group.config;
            break;
        }

        if (CollectionUtils.isEmpty(configChild) || payloadInfo == null) {
            return;
        }

        if (selected) {
            // 文件大小
            payloadInfo.compressibleSize = payloadInfo.compressibleSize + ByteSizeCalculator.calculate(item.size);

            // 组判断，全选
            for (ConfigItem childItem : configChild) {
                if (childItem == null || TextUtils.isEmpty(childItem.name)) {
                    continue;
                }

                // One unselected named row keeps the header's select-all off and returns early;
                // the total has already been raised by then.
                if (!selectedPaths.contains(childItem.name)) {
                    payloadInfo.allSelected = false;
                    return;
                }
            }

            payloadInfo.allSelected = true;
        } else {
            // Unselecting any row clears the header's select-all and lowers its total by that
            // row's size.
            payloadInfo.allSelected = false;
            payloadInfo.compressibleSize = payloadInfo.compressibleSize - ByteSizeCalculator.calculate(item.size);
        }
    }

    // endregion


    // region 开始压缩

    /**
     * 1.弹窗反馈用户
     * 2.压缩【压缩Map 原图路径】
     * 3.压缩完成后通过EventBus发送结果事件
     */
    private void startCompress() {
        // At least one path must be selected. An empty selection shows a toast and starts nothing.
        if (groups == null) {
            return;
        }

        if (CollectionUtils.isEmpty(selectedPaths)) {
            ToastUtil.showShortToast(getString(R.string.please_select_compress_pic));
            return;
        }

        FragmentActivity activity = getActivity();
        if (ActivityUtils3.isInvalid(activity)) {
            return;
        }

        // Cleared before the dialog opens, so a cancel from an earlier run does not stop this one.
        cancelled.set(false);
        final ImagesCompressingDialog cleaningDialog = new ImagesCompressingDialog(activity);
        cleaningDialog.setOnDismissListener(dialog -> onCompressDialogDismissed(dialog));
        // The dialog's total is the number of selected paths, and refreshDialog advances it once
        // for each processed path.
        cleaningDialog.setTotalCount(selectedPaths.size());
        cleaningDialog.show();

        // These holders are shared by the background loop and the main-thread callbacks it posts.
        final long[] compressedSize = new long[]{0L};
        final List<String> successPaths = new ArrayList<>(selectedPaths.size());
        final int[] noCompressedCount = new int[]{0};
        final boolean[] hasFailed = new boolean[]{false};
        final boolean[] hasSuccessful = new boolean[]{false};

        BackgroundExecutor.runOnBackground(() -> compressAll(compressedSize, successPaths, noCompressedCount, hasFailed, hasSuccessful, cleaningDialog));
    }

    // endregion

    // region 初始化扫描 一共2个任务

    /**
     * 2个扫描任务：截图和图片
     */
    private void initScanTasks() {
        // Each scanner fills its own CategoryGroup, and both report to this fragment, which waits
        // for two onScanEnd calls.
        final CategoryGroup screenshotGroup = new CategoryGroup(screenShotName, 0);
        screenshotScanTask = new SinglePathPicScanner(MediaScanPaths.getScreenshotScanPaths(), screenshotGroup);
        screenshotScanTask.setListener(this);
        screenshotScanTask.startScan();

        final CategoryGroup pictureGroup = new CategoryGroup(picName, 0);
        picScanTask = new SinglePathPicScanner(MediaScanPaths.getDefaultScanPaths(), pictureGroup);
        picScanTask.setListener(this);
        picScanTask.startScan();

        // The list is built after both scans have started, and onScanFinished reads it once both
        // scans end.
        scanDataList = new ArrayList<>(scanTargetCount);
        scanDataList.add(screenshotGroup);
        scanDataList.add(pictureGroup);
    }

    // endregion

    // region 局部删除按钮处理
    // 通过EventBus 过来的
    private void onFileDeleted(String filePath) {
        // Handles a type 2 event for a deleted compressed file. The path is matched against
        // compressed file paths, not originals.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // 删除压缩Map中的记录
        getCompressCache().deleteByCompressedPath(filePath);

        // The DAO record has already been removed above, even if the list does not exist yet.
        if (adapter == null) {
            return;
        }

        // 压缩组Model,集合条目
        PayloadInfo payloadInfo = null;
        List<ConfigItem> items = null;
        for (ItemGroup group : groups) {
            if (group == null) {
                continue;
            }

            if (TextUtils.equals(group.name, compressedName)) {
                payloadInfo = group.config;
                items = group.items;
                break;
            }
        }

        // Only the first matching row is removed, and the loop stops right after that removal.
        if (!CollectionUtils.isEmpty(items)) {
            for (ConfigItem item : items) {
                if (item == null) {
                    continue;
                }
                if (TextUtils.equals(item.name, filePath)) {
                    items.remove(item);
                    if (payloadInfo != null) {
                        // Keeps the header's file count in step with the removed item.
                        payloadInfo.imageCount = payloadInfo.imageCount - 1;
                    }
                    break;
                }
            }
        }

        // 布局条目中删除
        for (int i = displayItems.size() - 1; i >= 0; i--) {
            // The scan runs backward and looks only at compressed rows.
            Object o = displayItems.get(i);
            if (!(o instanceof ConfigItem)) {
                continue;
            }

            final ConfigItem item = (ConfigItem) o;
            if (!item.compressed) {
                continue;
            }

            // After the removal, i points to the entry before the removed row. If that entry is a
            // header and the compressed group has no rows left, the header is removed too. For
            // example, with [header, row], deleting the row removes the entry at 1, then finds the
            // header at 0 and removes it.
            if (TextUtils.equals(filePath, item.name)) {
                displayItems.remove(o);
                --i;

                if (i >= 0 && i < displayItems.size()) {
                    Object previous = displayItems.get(i);
                    if (previous instanceof PayloadInfo && CollectionUtils.isEmpty(items)) {
                        displayItems.remove(previous);
                    }
                }
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    // endregion

    // region 生命周期处理

    @Override
    protected void onLazyLoad(LayoutInflater inflate, View container, Bundle savedInstanceState) {
        // Inflates the layout when the fragment is first loaded, wires the compress button and
        // starts both scans. The list itself appears later, when scanning ends.
        ViewGroup containerView = (ViewGroup) container;
        View inflateView = inflateView(inflate, R.layout.fragment_images_compress, containerView);

        initViews(inflateView);

        initScanTasks();
        StatisticSpec
                .sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                        .setPageName("compress")
                        .build());
    }

    /**
     * The compress button first passes through DeepLinkRouter.checkVip, which can stop the run.
     * The click statistic is sent after startCompress returns, even when it started nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_compress) {
            if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                return;
            }

            startCompress();
            StatisticSpec
                    .sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                            .setPageName("compress")
                            .build());
        }
    }

    /**
     * Registration here pairs with the unregister call in onDestroy, so events are received for
     * the whole life of the fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * Clears both scanners' listeners so they no longer call back into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (picScanTask != null) {
            picScanTask.setListener(null);
        }

        if (screenshotScanTask != null) {
            screenshotScanTask.setListener(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread through an ordered queue. Type 1 refreshes from the DAO and
     * subtracts the previewed size, type 2 removes one deleted compressed file, and any other type
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(ImageCompressEvent event) {
        int type = event.type;
        if (type == 1) {
            refreshData(true);
        } else if (type == 2) {
            onFileDeleted(event.path);
        }
    }

    /**
     * Because this clears the preview size, a type 1 event handled after this point subtracts
     * nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        pendingPreviewSize = 0L;
    }

    // endregion

    // region 扫描回调操作

    @Override
    public void onScanBegin() {
    }

    /**
     * Progress callbacks are not used; only the end of each scan matters.
     */
    @Override
    public void onScaning() {
    }

    /**
     * Called once per scanner. The call that brings the count to two posts onScanFinished to the
     * main thread.
     */
    @Override
    public void onScanEnd() {
        int result = scanEndCount.incrementAndGet();
        if (result >= scanTargetCount) {
            BackgroundExecutor.runOnMainThread(() -> onScanFinished());
        }
    }

    // endregion
}
