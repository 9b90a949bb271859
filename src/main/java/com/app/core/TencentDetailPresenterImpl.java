/*
 * Runs a detail screen for one scanned category of file groups. It tracks which file entries are
 * selected and exports, deletes or recycles that selection. setChosenPosition loads the category,
 * hands a copy of its groups to the view and indexes the source entries by path. Selection changes
 * update the entry, its same-named twin in that index, and selectionSet, which most readers lock.
 * Background copy and delete work post coded messages to WeakHandler, whose handlers update entry
 * states, groups, the title and the view.
 */
package com.app.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.R;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailMvpView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TencentDetailPresenterImpl implements TencentDetailPresenter<CategoryDetailData> {
    /**
     * Set to true only for the "clean_pic" action in setChosenPosition, where it makes every entry
     * start selected. Nothing shown resets it.
     */
    private boolean pictureMode = false;
    private TencentDetailMvpView view;

    /**
     * Display copy of the source groups, given to the view. reloadGroups replaces it after every
     * removal.
     */
    private List<ListDataMode> groups;
    /**
     * Filled by setChosenPosition. remove and reloadGroups use it directly, so that call must come
     * first.
     */
    private CategoryDetailData sourceData;
    /**
     * Holds the selected entries and doubles as the monitor guarding them. Export and delete
     * snapshot it under that lock before handing work to a background thread.
     */
    private final SelectionSet selectionSet;

    /**
     * Keyed by FileEntry.name. Entries with a null or empty name are left out, and a repeated name
     * keeps the last entry.
     */
    private Map<String, FileEntry> itemsByPath;
    private String deleteTitle;
    /**
     * Relative folder under CommonConstants.SDCard, chosen by export from the action. Both
     * ensureExportDir and exportSelected read it.
     */
    private String exportPath;

    /**
     * Set to null by onDestroy, so background code must check it before posting.
     */
    private WeakHandler handler;

    /**
     * The selection is still empty here, so the first title shows a count of 0.
     */
    public TencentDetailPresenterImpl(TencentDetailMvpView view) {
        this.view = view;
        deleteTitle = AppContextHolder.getContext().getString(R.string.file_delete);
        selectionSet = new SelectionSet();
        setTitleText(deleteTitle, getSelectedCount());
        handler = new WeakHandler(this);
        groups = new ArrayList<>();
    }

    /**
     * Holds the presenter weakly so queued messages don't keep it alive. Codes: 3 is export
     * progress, 1 and 2 are per-file results, 4 is export done, 5 is delete done.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<TencentDetailPresenterImpl> presenterRef;
        private WeakHandler(TencentDetailPresenterImpl presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }
        @Override
        public void handleMessage(Message msg) {
            TencentDetailPresenterImpl presenter = presenterRef.get();
            if (presenter == null) {
                super.handleMessage(msg);
                return;
            }
            // For code 3, obj is the 1-based index of the file being exported.
            if (msg.what == 3 && msg.obj instanceof Integer) {
                presenter.showExportProgress((Integer) msg.obj);
                return;
            }
            // Code 1 means copied or already present and code 2 means the copy failed, with obj
            // holding the source path. If obj is not a String, the message falls through to super.
            if (msg.what == 1 || msg.what == 2) {
                if (msg.obj instanceof String) {
                    presenter.updateItemProgress((String) msg.obj, msg.what == 1 ? 1 : 2);
                    return;
                }
            }
            if (msg.what == 4 && msg.obj instanceof ExportResult) {
                presenter.onExportFinished((ExportResult) msg.obj);
                return;
            }
            // Posted after recycle hands entries off and after remove's background deletes end.
            if (msg.what == 5) {
                presenter.onDeleteFinished();
                return;
            }
            super.handleMessage(msg);
        }
    }

    private void showExportProgress(int progress) {
        if (view == null) {
            return;
        }
        view.changeExportProgress(progress);
    }

    /**
     * First sets the flag on every entry. Selecting then clears the set and re-adds each non-null
     * entry, while deselecting only clears it. The title and list are refreshed either way.
     */
    private void applySelection(List<ListDataMode> list, boolean selected) {
        if (list == null) {
            return;
        }
        for (ListDataMode mode : list) {
            for (FileEntry entry : mode.getItems()) {
                entry.selected = selected;
            }
        }
        if(selected){
            synchronized (selectionSet){
                selectionSet.clear();
                for(ListDataMode mode : list){
                    if(mode!=null && mode.getItems()!=null){
                        for(FileEntry item : mode.getItems()) {
                            if(item!=null){
                                selectionSet.add(item);
                            }
                        }
                    }
                }
            }
        }else{
            selectionSet.clear();
        }
        refreshSizeTitle();
    }

    private void changeGroupCount(){
        if (view == null) {
            return;
        }
        view.changeGroupCount();
    }

    /**
     * An existing directory passes. An existing plain file makes mkdir on the same path fail, so
     * export stops. A missing path is created along with its parents.
     */
    private boolean ensureExportDir() {
        File dir = new File(CommonConstants.SDCard, exportPath);
        if (dir.exists()) {
            return dir.isDirectory() || dir.mkdir();
        }
        return dir.mkdirs();
    }

    /**
     * 按 itemsByPath 同步 selectionSet 中的已选中数据
     */
    private void syncSelection(){
        if(selectionSet!=null){
            synchronized (selectionSet){
                selectionSet.syncWith(itemsByPath);
            }
        }
    }

    private String getAction() {
        if (view == null) {
            return "";
        }
        return view.getAction();
    }

    /**
     * Reads each selected entry's category on the calling thread, so the background loop works
     * only on this path-to-category copy.
     */
    private void exportSelected() {
        Map<String, FileEntry> selectedSnapshot;
        synchronized (selectionSet) {
            selectedSnapshot = selectionSet.getSelectedMap();
        }
        final Map<String, Integer> categoryByPath = new HashMap<>();
        for (String key : selectedSnapshot.keySet()) {
            categoryByPath.put(key, selectedSnapshot.get(key).getCategory());
        }
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final ExportResult result = new ExportResult();
                try {
                    // The index is incremented before sending, so the first progress value is 1.
                    // Skipped paths also report progress, so the last value equals the number of
                    // selected paths.
                    int index = 0;
                    for (String path : categoryByPath.keySet()) {
                        int category = categoryByPath.get(path);
                        File file = new File(path);
                        Message msgProgress = handler.obtainMessage(3);
                        msgProgress.obj = ++index;
                        handler.sendMessage(msgProgress);
                        // Category 1 means the path was already exported, so it only adds to
                        // existCount.
                        if (1 == category) {
                            result.existCount++;
                            continue;
                        }
                        // exportPath starts with "/" and is appended to the storage root string.
                        // The name becomes, for example, "a.jpg_" followed by the millisecond
                        // clock.
                        File dstFile = new File(CommonConstants.SDCard + exportPath, file.getName() + "_" + System.currentTimeMillis());
                        // A target that is already present counts toward existCount and reports
                        // state 1, the same as a successful copy.
                        if (dstFile.exists()) {
                            Message msg = handler.obtainMessage(1);
                            msg.obj = path;
                            handler.sendMessage(msg);
                            result.existCount++;
                            continue;
                        }
                        boolean copySuccess = FileOperations.copyFile(file, dstFile);
                        if (copySuccess) {
                            result.successCount++;
                        } else {
                            result.failCount++;
                        }
                        Message msg = handler.obtainMessage(copySuccess ? 1 : 2);
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }
                    Message msgDone = handler.obtainMessage(4);
                    msgDone.obj = result;
                    handler.sendMessage(msgDone);
                } catch (Exception e) {
                    Logger.error("Ex", e);
                }
            }
        });
    }

    /**
     * Returns the size of the selected items list, read under the lock.
     */
    private int getSelectedCount() {
        synchronized (selectionSet) {
            return selectionSet.isEmpty() ? 0 : selectionSet.getSelectedItems().size();
        }
    }

    private void hideLoading() {
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    /**
     * Indexes the source list's entries, not the display copies in groups.
     */
    private void buildItemMap(List<ListDataMode> list) {
        itemsByPath = new HashMap<>();
        for (ListDataMode mode : list) {
            for (FileEntry item : mode.getItems()) {
                if (item != null && !TextUtils.isEmpty(item.name)) {
                    itemsByPath.put(item.name, item);
                }
            }
        }
    }

    private void initView(List<ListDataMode> list, int category, String actions, boolean sorted) {
        if (view == null) {
            return;
        }
        view.initData(list, category, actions, sorted);
    }

    /**
     * Deselecting clears every entry flag in groups and empties the set, so the dialog is closed
     * with a count of 0.
     */
    private void onExportFinished(ExportResult result) {
        applySelection(groups, false);
        showExportDialog(false, getSelectedCount());
        showExportComplete(result);
    }

    private void showDeleteConfirmDialog(int maximum) {
        if (view == null) {
            return;
        }
        view.showDialogConfirmDelete(maximum);
    }

    /**
     * Clears only the group-level flag; entry flags are handled by applySelection.
     */
    private void resetModeSelection(List<ListDataMode> list) {
        if (list == null) {
            return;
        }
        for (ListDataMode mode : list) {
            if (mode != null) {
                mode.setSelected(false);
            }
        }
    }

    private void refreshList(){
        if (view != null) {
            view.refreshList();
        }
    }

    @Override
    public void changeList(List<FileEntry> list, boolean selected) {
        if (list == null || list.isEmpty()){
            return;
        }
        synchronized (selectionSet){
            for (FileEntry entry : list) {
                if (selected != entry.selected) {
                    entry.selected = selected;
                    if(selected) {
                        selectionSet.add(entry);
                    }else{
                        selectionSet.remove(entry);
                    }
                }
                if (itemsByPath != null) {
                    FileEntry cached = itemsByPath.get(entry.name);
                    if (cached != null && selected != cached.selected) {
                        cached.selected = selected;
                    }
                }

            }
            refreshSizeTitle();
        }

    }
    /**
     * The type is set only for the three known actions; any other action sends the event without
     * one.
     */
    private void sendDeleteStatistic() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("request")
                .setPageName("scanFinish")
                .setPosition("delete")
                .setRequestType("TRUE");
        if("clean_qq".equals(view.getAction())){
            builder.setType("qqClean");
        }else if("clean_wechat".equals(view.getAction())){
            builder.setType("wechatClean");
        }else if("clean_pic".equals(view.getAction())){
            builder.setType("picClean");
        }
        StatisticEvent event = builder.build();
        StatisticSpec.sendNewEvent(event);
    }


    @Override
    public void changeSingle(FileEntry entry) {
        if (entry == null || TextUtils.isEmpty(entry.name)) {
            return;
        }
        if (itemsByPath != null) {
            FileEntry cached = itemsByPath.get(entry.name);
            if (cached != null) {
                cached.selected = !cached.selected;
            }
        }
        entry.selected = !entry.selected;
        synchronized (selectionSet) {
            if (entry.selected) {
                selectionSet.add(entry);
            } else {
                selectionSet.remove(entry);
            }
            refreshSizeTitle();
        }
    }

    @Override
    public String checkExportFileLimit() {
        int checkCount = getSelectedCount();
        if (checkCount > 100) {
            return AppContextHolder.getContext().getString(R.string.wechat_export_limit_count, checkCount);
        }
        synchronized (selectionSet) {
            long size = selectionSet.getTotalSize();
            if (size > 1073741824L) {
                return AppContextHolder.getContext().getString(R.string.wechat_export_limit_size, SizeFormatter.formatSize(size));
            }
        }
        return null;
    }

    @Override
    public boolean checkStorage() {
        StorageManager3.StorageInfo info = StorageManager3.getStorageInfo();
        synchronized (selectionSet) {
            return info != null && selectionSet.getTotalSize() * 1.5 < info.freeSize;
        }
    }

    @Override
    public void export(int preset) {
        synchronized (selectionSet) {
            if (selectionSet.isEmpty()) {
                return;
            }
        }
        if (TextUtils.isEmpty(CommonConstants.SDCard)) {
            return;
        }
        if("clean_qq".equals(getAction())){
            exportPath = "/QQfile_export";
        }else if("clean_pic".equals(getAction())){
            exportPath = "/DCIM/tpzqexport";
        }else{
            exportPath = "/DCIM/wxexport";
        }
        showExportDialog(true, getSelectedCount());
        // When the folder cannot be made, the loading view and export dialog are hidden and the copy never starts.
        if (ensureExportDir()) {
            exportSelected();
        } else {
            hideLoading();
            showExportDialog(false, getSelectedCount());
            ToastUtil.showShortToast("目标文件夹创建失败");
        }
    }


    @Override
    public int getCount() {
        if (sourceData == null) {
            return 0;
        }
        List<ListDataMode> list = sourceData.getModes();
        int count = 0;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (ListDataMode mode : list) {
            count += mode.getItems().size();
        }
        return count;
    }

    @Override
    public boolean isPictureDataSet(String action) {
        if (TextUtils.isEmpty(action) || sourceData == null) {
            return false;
        }
        switch (action) {
            case "clean_qq":
            case "clean_wechat":
                return sourceData.getDataType() == 2;
            default:
                return false;
        }
    }

    @Override
    public void onDeleteBtnClick() {
        // The guard key is the class name, so the delete, export and recycle buttons share one
        // throttle.
        if (!ClickGuard.isClickAllowed(getClass().getSimpleName())) {
            return;
        }
        showDeleteConfirmDialog(getSelectedCount());
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (itemsByPath != null) {
            itemsByPath.clear();
        }
    }

    @Override
    public void onExportBtnClick() {
        if (!ClickGuard.isClickAllowed(getClass().getSimpleName())) {
            return;
        }
        showExportConfirmDialog(getSelectedCount());
    }
    @Override
    public void onRecycleBtnClick() {
        if (!ClickGuard.isClickAllowed(getClass().getSimpleName())) {
            return;
        }
        showRecycleConfirmDialog(getSelectedCount());
    }

    private void showRecycleConfirmDialog(int count) {
        if (view == null) {
            return;
        }
        view.showDialogConfirmRecycle(count);
    }

    private void showExportConfirmDialog(int count) {
        if (view == null) {
            return;
        }
        view.showDialogConfirmExport(count);
    }

    @Override
    public void recycle(){
        if(selectionSet == null || CollectionUtils.isEmpty(selectionSet.getSelectedItems())) {
            return;
        }
        int count = getSelectedCount();
        if (count == 0) {
            return;
        }
        if(sourceData != null){
            sourceData.setStatus(1);
        }
        ArrayList<FileEntry> selectedItems = new ArrayList<>(selectionSet.getSelectedItems());
        RecycleBinPresenterFactory.getPresenter(0).doRecyclingFile(selectedItems, null);
        if(handler!=null){
            Message message = handler.obtainMessage(5);
            handler.sendMessage(message);
        }
    }

    @Override
    public void refreshData() {
        boolean removed = removeEmptyGroups();
        syncSelection();
        reloadGroups();
        if (removed) {
            changeGroupCount();
        }
        refreshSizeTitle();
    }
    @Override
    public void remove(){
        int count = getSelectedCount();
        if(count == 0){
            return;
        }
        showLoading();
        sourceData.setStatus(1);
        final ArrayList<FileEntry> selectedItems = new ArrayList<>();
        synchronized (selectionSet){
            selectedItems.addAll(selectionSet.getSelectedCopy());
        }
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                for(FileEntry entry:selectedItems){
                    if(entry==null){
                        continue;
                    }
                    if(entry.isIgnored() && entry.uri!=null){
                        FileOperations.deleteUri(entry.uri);
                    }else{
                        FileOperations.deleteFile(entry.name);
                    }
                }
                WeakHandler localHandler = handler;
                if(localHandler!=null){
                    Message message = localHandler.obtainMessage(5);
                    localHandler.sendMessage(message);
                }
            }
        });
    }

    private void showExportComplete(ExportResult result) {
        if (view == null) {
            return;
        }
        view.showExportComplete(result);
    }


    private void showExportDialog(boolean show, int count) {
        if (view == null) {
            return;
        }
        view.showExportDialog(show, count);
    }

    private void showLoading() {
        if (view == null) {
            return;
        }
        view.showLoading();
    }

    /**
     * Marking entries deleted empties the selection before groups are pruned and re-copied, so the
     * title set afterwards shows a count of 0.
     */
    private void onDeleteFinished() {
        markItemsDeleted();
        boolean removed = removeEmptyGroups();
        reloadGroups();
        if (removed) {
            changeGroupCount();
        }
        hideLoading();
        ToastUtil.showShortToast("删除成功");
        setTitleText(deleteTitle, getSelectedCount());
        sendDeleteStatistic();
    }

    private void showError() {
        if (view == null) {
            return;
        }
        view.showError();
    }

    /**
     * Reads the total size without taking the lock. The formatted size is appended to the title
     * only when it is nonzero.
     */
    private void refreshSizeTitle() {
        long selectedSize = selectionSet.getTotalSize();
        if (selectedSize == 0) {
            setTitleText(deleteTitle, getSelectedCount());
        } else {
            setTitleText(deleteTitle + SizeFormatter.formatSize(selectedSize), getSelectedCount());
        }
        refreshList();
    }

    @Override
    public void setChosenPosition(int position) {
        if (position < 0) {
            position = 0;
        }
        try {
            DownloadTask category = null;
            if("clean_qq".equals(getAction())){
                IScanResult result = ScanManager.getScanResult(2);
                if (result instanceof CleanItem) {
                    category = ((CleanItem) result).getItem(position);
                }
            }else if("clean_pic".equals(getAction())){
                category = PictureScanManager.getInstance().getItem(position);
                pictureMode = true;
            }else if("deep_clean".equals(getAction())){
                IScanResult result = ScanManager.getScanResult(6);
                if (result instanceof DeepCleanResult) {
                    category = ((DeepCleanResult) result).getScannerResult(position);
                }
            }else{
                IScanResult result = ScanManager.getScanResult(1);
                if (result instanceof CleanItem) {
                    category = ((CleanItem) result).getItem(position);
                }
            }
            if (!(category instanceof CategoryDetailData)) {
                return;
            }
            sourceData = (CategoryDetailData) category;
            List<ListDataMode> list = sourceData.getModes();
            // Selection is applied to the source list before copyModes, and the index is built
            // from that same source list.
            applySelection(list, pictureMode);
            resetModeSelection(list);
            if (list != null) {
                groups = sourceData.copyModes();
                buildItemMap(list);
            }
            // The view closes on error: a category with no groups has nothing to show.
            initView(groups, sourceData.getDataType(), sourceData.getTitle(), !sourceData.isSorted());
        } catch (Exception e) {
            e.printStackTrace(System.out); //DEBUG
            showError();
        }
    }

    /**
     * Each removed item's size is subtracted from the category size through the callback. If no
     * entries remain, status becomes 2 and false is returned even when groups were dropped.
     * Otherwise the total size is synced and status returns to 0.
     */
    private boolean removeEmptyGroups() {
        if (sourceData == null) {
            return false;
        }
        List<ListDataMode> list = sourceData.getModes();
        if (list == null || list.isEmpty()) {
            return false;
        }
        boolean removed = false;
        Iterator<ListDataMode> it = list.iterator();
        while (it.hasNext()) {
            ListDataMode mode = it.next();
            mode.removeSelectedItems(new ListDataMode.SyncListener() {
                @Override
                public void removeSize(long size) {
                    sourceData.setSize(sourceData.getSize() - size);
                }
            });
            if (mode.isEmpty()) {
                it.remove();
                removed = true;
            }
        }
        if(getCount() == 0){
            sourceData.setStatus(2);
            return false;
        }else{
            sourceData.setTotalSize(sourceData.getSize());
            sourceData.setStatus(0);
        }
        return removed;
    }

    /**
     * Marks each selected entry and its indexed twin as deleted, then empties the set under the
     * lock.
     */
    private void markItemsDeleted() {
        synchronized (selectionSet) {
            for (FileEntry item : selectionSet.getSelectedItems()) {
                item.deleted = true;
                if (itemsByPath != null) {
                    FileEntry cached = itemsByPath.get(item.name);
                    if (cached != null) {
                        cached.deleted = true;
                    }
                }
            }
            selectionSet.clear();
        }
        refreshList();
    }

    private void reloadGroups() {
        groups = sourceData.copyModes();
        if (view != null) {
            view.setData(groups);
        }
    }

    /**
     * The snapshot is taken under the lock, but the entry's category is changed outside it. State
     * 1 or 2 goes to both the selected entry and its indexed twin.
     */
    private void updateItemProgress(String path, int state) {
        Map<String, FileEntry> snapshot;
        synchronized (selectionSet) {
            snapshot = selectionSet.getSelectedMap();
        }
        if (snapshot != null) {
            FileEntry item = snapshot.get(path);
            if (item != null) {
                item.setCategory(state);
            }
        }
        if (itemsByPath != null) {
            FileEntry cached = itemsByPath.get(path);
            if (cached != null) {
                cached.setCategory(state);
            }
        }
        refreshList();
    }

    private void setTitleText(String title, int count) {
        if (view == null) {
            return;
        }
        view.setText(title, count);
    }
}
