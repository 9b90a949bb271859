/*
 * Shows a swipeable full-screen image viewer over a list of files picked by the launching intent.
 * onCreate binds the views and listeners, then loadData reads the KEY_FROM extra, fills dataList
 * from a scan result, the recycle bin, the compressed-image store or a duplicate group, and hands
 * it to a BigImageAdapter on the ViewPager. The bottom-bar buttons act on the item at
 * currentPosition: recycle or delete it, delete it permanently after a confirmation, recover it,
 * or set it as wallpaper. Each removal drops the item from dataList and calls refreshPager, which
 * re-syncs the pager and finishes the activity once the list is empty. currentPosition is shared
 * state that the page-change listener keeps in step with the pager.
 */
package com.zenretec.ui.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.app.core.ActivityTracker2;
import com.app.core.AppLauncher;
import com.app.core.CleanPrefs;
import com.app.core.CollectionUtils;
import com.app.core.DeepLinkRouter;
import com.app.core.FileUtils3;
import com.app.core.ImageChangeEvent;
import com.app.core.ImageCompressDao;
import com.app.core.ImageItem;
import com.app.core.ImageResultCallback;
import com.app.core.JunkScanResult4;
import com.app.core.PictureScanManager;
import com.app.core.ProcessUtils;
import com.app.core.ScanFileInfo;
import com.app.core.FileEntry;
import com.app.core.ScanManager;
import com.app.core.CleanItem;
import com.app.core.StorageManager3;
import com.app.core.StringHolder;
import com.app.core.ThreadUtils;
import com.app.core.ToastUtils;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.filebrowser.adapter.BigImageAdapter;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * A single onClick dispatches by view id for the top back buttons and every bottom-bar button, so
 * a new button needs its id added to that switch as well as a click registration.
 */
public class FileBigImageActivity extends BaseActivity implements View.OnClickListener{

    public static final String KEY_FILE_PATH = "key_file_path";
    public static final String KEY_POSITION = "position";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_FILE_TYPE = "key_file_type";
    public static final String KEY_MODE_NAME = "key_mode_name";
    public static final String KEY_IS_DELETE = "isDelete";
    public static final String KEY_DELETED_FILE_PATH = "deleted_file_path";
    /**
     * Read with getIntExtra and used as the key into the duplicate-group map in loadData; it
     * defaults to 0 when absent.
     */
    public static final String KEY_IMAGE_BACK_GROUP_ID = "key_image_back_group_id_int";
    public static final String KEY_RECENT_FILE_GROUP_ID = "key_recent_file_group_id";
    public static final String KEY_RECENT_FILE_ENTER_PATH = "KEY_RECENT_FILE_ENTER_PATH";

    /**
     * When the extra is true, loadData sets isRecycle to false, so the bottom delete button
     * removes the file directly instead of moving it to the recycle bin.
     */
    public static final String KEY_PERMANENTLY_DELETE_PIC = "key_permanently_delete_pic";
    /**
     * The FROM_ values are compared with the KEY_FROM extra in loadData, deleteCurrent,
     * deleteCurrentPermanently and recoverCurrent; each of these switch statements does nothing
     * source-specific for any other value, including the default 0.
     */
    public static final int FROM_RECENT_LIST = 1;
    public static final int FROM_RECENT_LIST_ALT = 2;
    public static final int FROM_GROUP_LIST = 3;
    public static final int FROM_FILE_TYPE_LIST = 5;
    public static final int FROM_RECYCLE_BIN = 6;
    public static final int FROM_DUPLICATE_GROUP = 7;

    public static final int FROM_RECENT_IMAGES = 8;

    /**当前显示在ViewPager里的位置*/
    private int currentPosition = -1;
    /** 屏幕宽，高*/
    private int screenWidth = -1;
    /**
     * A value of -1 means the screen has not been measured yet; setWallpaperFromBitmap calls
     * initScreenSize when either dimension is still -1.
     */
    private int screenHeight = -1;
    /**
     * Set from KEY_FROM in loadData and read by every action that has per-source bookkeeping.
     */
    private int fromType = 0;
    /**
     * True makes deleteCurrent move the file to the recycle bin; loadData sets it to false when
     * KEY_PERMANENTLY_DELETE_PIC is true or when the source is the recycle bin itself.
     */
    private boolean isRecycle = true;

    /**
     * Created in initViews and passed to the adapter in loadData, so initViews must run first or
     * the adapter receives null.
     */
    private BigImageAdapter.showHideListerer showHideListener;

    private ViewPager viewPager;
    /**
     * Mixed element types, depending on the source: FileEntry, ScanFileInfo, String paths,
     * ImageItem or recycle-bin entries. The path is read from FileEntry.name, ScanFileInfo.path,
     * or the String itself.
     */
    private ArrayList<Object> dataList = new ArrayList<Object>();
    /**
     * The list loadData obtained for the recent and file-type sources; deleteCurrent marks or
     * removes the matching entry here by uri path or by name.
     */
    private List<FileEntry> fileList;


    /**
     * The category list loadData took from the group map for the chosen category name;
     * removeGroupItem deletes the matching entry from it.
     */
    private List<ScanFileInfo> groupFiles;

    private BigImageAdapter adapter;
    private TextView positionText;
    private TextView descriptionText;
    /**
     * Tapping the pager or the adapter's show/hide callback toggles these two together, always to
     * the same visibility.
     */
    private View topBar, bottomBar;
    /**
     * loadData hides notRecycleBottomBar and shows recycleBottomBar only for FROM_RECYCLE_BIN and
     * FROM_DUPLICATE_GROUP; the other sources keep the layout's visibility.
     */
    private View recycleBottomBar, notRecycleBottomBar;
    private TextView permanentlyDeleteText;


    /**
     * 永久删除当前文件
     */
    private void deleteCurrentPermanently() {
        // The bounds check also covers a negative position, so the dialog callback is harmless
        // after the list has been emptied.
        if (CollectionUtils.isEmpty(dataList)
                || currentPosition < 0 || currentPosition >= dataList.size()) {
            return;
        }
        String path = "";
        Object currentItem = dataList.get(currentPosition);
        // Only a FileEntry supplies a path here. Any other element type leaves the path empty, so
        // nothing is deleted and the page stays.
        if (currentItem instanceof FileEntry) {
            path = ((FileEntry) currentItem).name;

        }
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The recycle bin deletes through its presenter with a one-element File list; the
        // duplicate group only posts the path as a StringHolder event and leaves the deletion to
        // whoever subscribes; any other source deletes nothing on disk.
        switch (fromType) {
            case FROM_RECYCLE_BIN:
                List<File> list = new ArrayList<File>(1);
                list.add(new File(path));
                RecycleBinPresenterFactory.getPresenter(0).doDeleteFile(list, null);
                break;
            case FROM_DUPLICATE_GROUP:
                EventBus.getDefault().post(new StringHolder(path));
                break;
            default:
                break;
        }

        // The item leaves dataList for every source once a path was found, and it must go before
        // refreshPager so the pager and the index clamp see the new size.
        dataList.remove(currentPosition);
        ToastUtils.showShortToast(getString(R.string.deleted));
        refreshPager();
    }

    /**
     * 移除分组项
     */
    private void removeGroupItem(ScanFileInfo fileInfo) {
        if (fileInfo == null || CollectionUtils.isEmpty(groupFiles)) {
            return;
        }
        // The file is removed from the scan result's categories first, whether or not a match is
        // found in groupFiles afterwards.
        JunkScanResult4 scanResult = (JunkScanResult4) ScanManager.getScanResult(13);

        if (scanResult != null) {
            scanResult.removeFromCategories(fileInfo);
        }

        Iterator<ScanFileInfo> iterator = groupFiles.iterator();
        // When the file has a uri and is checked, only checked entries are compared, by uri path;
        // otherwise entries are compared by plain path. Either branch removes just the first match
        // and returns.
        if (fileInfo.uri != null && fileInfo.checked) {
            while (iterator.hasNext()) {
                ScanFileInfo info = iterator.next();
                if (info == null || !info.checked) {
                    continue;
                }
                if (info.uri != null && TextUtils.equals(info.uri.getPath(), fileInfo.uri.getPath())) {
                    iterator.remove();
                    return;
                }
            }
        } else {
            // A file without a uri (or unchecked) and with an empty path has nothing to match on,
            // so groupFiles is left unchanged.
            if (TextUtils.isEmpty(fileInfo.path)) {
                return;
            }
            while (iterator.hasNext()) {
                ScanFileInfo info = iterator.next();
                if (info == null) {
                    continue;
                }
                if (TextUtils.equals(info.path, fileInfo.path)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * 移除文件
     */
    private void removeFromFileList(FileEntry item) {
        if (fileList == null || item == null) {
            return;
        }

        Iterator<FileEntry> iterator = fileList.iterator();
        // Ignored entries with a uri are matched by uri path and removed from the list. Any other
        // entry is matched by name and is only flagged deleted, so it stays in fileList.
        if (item.uri != null && item.isIgnored()) {
            while (iterator.hasNext()) {
                FileEntry tmp = iterator.next();
                if (tmp == null || !tmp.isIgnored()) {
                    continue;
                }
                if (tmp.uri != null && TextUtils.equals(tmp.uri.getPath(), item.uri.getPath())) {
                    iterator.remove();
                    return;
                }
            }
        } else {
            if (TextUtils.isEmpty(item.name)) {
                return;
            }
            while (iterator.hasNext()) {
                FileEntry tmp = iterator.next();
                if (tmp == null) {
                    continue;
                }
                // Only the first entry with the same name is flagged; later duplicates by name
                // keep their state.
                if (TextUtils.equals(item.name, tmp.name)) {
                    tmp.deleted = true;
                    return;
                }
            }
        }
    }

    /**
     * 标记item为已删除
     */
    private void markFileRecycled(FileEntry item) {
        // Unlike removeFromFileList, this never shrinks fileList: the first matching entry, by uri
        // path for ignored items or by name otherwise, only gets deleted set to true.
        if (fileList == null || item == null) {
            return;
        }

        Iterator<FileEntry> iterator = fileList.iterator();
        if (item.uri != null && item.isIgnored()) {
            while (iterator.hasNext()) {
                FileEntry tmp = iterator.next();
                if (tmp != null && tmp.isIgnored()) {
                    if (tmp.uri != null && TextUtils.equals(tmp.uri.getPath(), item.uri.getPath())) {
                        tmp.deleted = true;
                        return;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(item.name)) {
            while (iterator.hasNext()) {
                FileEntry tmp = iterator.next();
                if (tmp != null && TextUtils.equals(item.name, tmp.name)) {
                    tmp.deleted = true;
                    return;
                }
            }
        }
    }

    private void deleteCurrent() {
        // An element of a type other than FileEntry, ScanFileInfo or String adds nothing to
        // deletedList and leaves absolutePath null, yet it is still removed from dataList below.
        if (dataList == null || currentPosition >= dataList.size()) {
            return;
        }
        Object currentItem = dataList.get(currentPosition);
        // The recycle-bin presenter takes FileEntry. For ScanFileInfo and String elements, a new
        // FileEntry carrying only the path as name is built.
        List<FileEntry> deletedList = new ArrayList<FileEntry>(1);

        String absolutePath = null;
        if (currentItem instanceof FileEntry) {
            FileEntry item = (FileEntry) currentItem;
            deletedList.add(item);
            absolutePath = item.name;
        } else if (currentItem instanceof ScanFileInfo) {
            FileEntry item = new FileEntry();
            ScanFileInfo tmpInfo = (ScanFileInfo) currentItem;
            absolutePath = tmpInfo.path;
            item.name = tmpInfo.path;
            deletedList.add(item);
        } else if (currentItem instanceof String) {
            String path = (String) currentItem;
            FileEntry item = new FileEntry();
            item.name = path;
            absolutePath = path;
            deletedList.add(item);
        }

        // Recycling goes through the presenter; permanent deletion runs on a background thread, so
        // the success toast appears before the file is actually gone.
        if (isRecycle) {
            RecycleBinPresenterFactory.getPresenter(0).
                    doRecyclingFile(deletedList, null);
            showToast(getString(R.string.delete_success_to_recycle_bin));
        } else {
            // A final local copy is needed because the lambda cannot capture the reassigned
            // absolutePath.
            final String path = absolutePath;
            ThreadUtils.runOnBackground(() -> permanentlyDeleteFile(path));

            showToast(getString(R.string.delete_success));
        }

        // The launching intent itself is returned as the result, so every original extra goes back
        // with KEY_IS_DELETE or KEY_DELETED_FILE_PATH added; it is set on each delete, and the
        // last one wins.
        Intent intent = getIntent();
        if (intent != null) {
            switch (fromType) {
                // Recent-list entries stay in the caller's list and are only flagged deleted.
                case FROM_RECENT_LIST:
                case FROM_RECENT_LIST_ALT:
                    if (currentItem instanceof FileEntry) {
                        markFileRecycled((FileEntry) currentItem);
                    }
                    intent.putExtra(KEY_IS_DELETE, true);
                    break;
                case FROM_GROUP_LIST:
                    if (currentItem instanceof ScanFileInfo) {
                        removeGroupItem((ScanFileInfo) currentItem);
                    }
                    intent.putExtra(KEY_IS_DELETE, true);
                    break;
                // The deleted name is passed back so the file-type list can drop it, and the
                // clean-picture finish time is recorded for this source only.
                case FROM_FILE_TYPE_LIST:
                    if (currentItem instanceof FileEntry) {
                        FileEntry item = (FileEntry) currentItem;
                        removeFromFileList(item);

                        intent.putExtra(KEY_DELETED_FILE_PATH, item.name);
                    }
                    intent.putExtra(KEY_IS_DELETE, true);
                    CleanPrefs.recordCleanPicFinishTime();
                 break;
                // The recent-images source gets no KEY_IS_DELETE flag; it is told through an
                // ImageChangeEvent carrying the deleted path instead.
                case FROM_RECENT_IMAGES:
                    ImageChangeEvent event = new ImageChangeEvent(2);
                    event.path = absolutePath;
                    EventBus.getDefault().post(event);
                    break;
                default:
                    break;
            }
            setResult(RESULT_CANCELED, intent);
        }

        // The page is dropped after the source bookkeeping, since that code still reads
        // currentItem and currentPosition.
        dataList.remove(currentPosition);
        refreshPager();
    }

    /**
     * 恢复文件
     *
     * @param path 文件路径
     */
    private static void recoverFile(String path) {

        // Moves the file through FileUtils3 with the tracked application context, then posts the
        // path as a StringHolder, the same event type deleteCurrentPermanently posts for
        // duplicates.
        FileUtils3.moveFile(ActivityTracker2.getContext(), new File(path));
        EventBus.getDefault().post(new StringHolder(path));
    }

    /**
     * 恢复当前文件
     */
    private void recoverCurrent() {
        // Mirrors deleteCurrentPermanently: it needs a FileEntry path and then drops the page
        // whatever the source.
        if (CollectionUtils.isEmpty(dataList)
                || currentPosition < 0 || currentPosition >= dataList.size()) {
            return;
        }
        String path = "";
        Object currentItem = dataList.get(currentPosition);
        if (currentItem instanceof FileEntry) {
            path = ((FileEntry) currentItem).name;

        }
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Recycle-bin files are restored through the presenter; duplicate-group files are moved on
        // a background thread; other sources only lose the page.
        switch (fromType) {
            case FROM_RECYCLE_BIN:
                List<File> list = new ArrayList<File>(1);
                list.add(new File(path));
                RecycleBinPresenterFactory.getPresenter(0).doRecoverFile(list, null);
                break;
            case FROM_DUPLICATE_GROUP:
                final String finalPath = path;
                ThreadUtils.runOnBackground(() -> recoverFile(finalPath));
                break;
            default:
                break;
        }
        dataList.remove(currentPosition);
        ToastUtils.showLongToast(getString(R.string.recovered));
        refreshPager();
    }

    /**
     * 返回当前页
     *
     * @param pos 当前页position
     */
    private String getPageIndexText(int pos) {
        // Positions are 0-based and the text is 1-based: pos 0 in a list of 5 gives "1/5", and pos
        // 5 gives an empty string.
        if (dataList != null && (pos + 1) <= dataList.size()) {
            return (pos + 1) + "/" + dataList.size();
        }
        return "";
    }


    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private String getFileSizeText(int pos) {
        if (dataList == null || pos >= dataList.size()) {
            return "";
        }
        Object pageItem = dataList.get(pos);
        String path = "";
        // The size text is non-empty only when the resolved path is an existing regular file; the
        // length is formatted by ProcessUtils.formatFileSize.
        if (pageItem instanceof ScanFileInfo) {
            path = ((ScanFileInfo) pageItem).path;
        } else if (pageItem instanceof FileEntry) {
            FileEntry item = (FileEntry) pageItem;
            path = item.name;
        } else if (pageItem instanceof String) {
            path = (String) pageItem;
        }
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return ProcessUtils.formatFileSize(file.length());
        }
        return "";
    }

    /**
     * Needs initViews to have run, because several branches touch the bottom bars and the delete
     * text directly.
     */
    @SuppressLint("NULL_DEREFERENCE")
    private void loadData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        isRecycle = !intent.getBooleanExtra(KEY_PERMANENTLY_DELETE_PIC, false);

        fromType = intent.getIntExtra(KEY_FROM, 0);
        // Clearing first keeps dataList from accumulating entries if loadData runs again.
        dataList.clear();

        // Passed to the adapter unchanged unless the group source replaces it with the selected
        // category name.
        String pkgName = "unkown";

        switch (fromType) {
            case FROM_RECENT_LIST:
            case FROM_RECENT_LIST_ALT:
                int scanResultGroup;
                // The two recent-list sources read different scan-result groups, but both then
                // filter by the file type and mode extras.
                if (fromType == FROM_RECENT_LIST) {
                    scanResultGroup = 2;
                } else {
                    scanResultGroup = 1;
                }
                IScanResult recentResult = ScanManager.getScanResult(scanResultGroup);
                int fileType = intent.getIntExtra(KEY_FILE_TYPE, 0);
                String fileMode = intent.getStringExtra(KEY_MODE_NAME);
                if (recentResult instanceof CleanItem) {
                    CleanItem tempResult = (CleanItem) recentResult;
                    fileList = tempResult.getFiles(fileType, fileMode);
                    if (fileList != null) {
                        dataList.addAll(fileList);
                    }
                }
                break;
            case FROM_FILE_TYPE_LIST:
                int type = intent.getIntExtra(KEY_FILE_TYPE, 0);
                String mode = intent.getStringExtra(KEY_MODE_NAME);
                fileList = PictureScanManager.getInstance().getFileList(type, mode);
                if (fileList != null) {
                    dataList.addAll(fileList);
                }
                break;
            case FROM_GROUP_LIST:
                // The "index" extra selects a category name from the scan result; an index at or
                // past the end leaves dataList empty.
                int index = intent.getIntExtra("index", 0);
                IScanResult scanResult = ScanManager.getScanResult(13);
                if (scanResult instanceof JunkScanResult4) {
                    JunkScanResult4 result = (JunkScanResult4) scanResult;
                    List<String> groupArr = result.getCategoryNames();
                    Map<String, ArrayList<ScanFileInfo>> groupMap = result.getCategoryMap();
                    if (groupArr != null && index < groupArr.size()) {
                        pkgName = groupArr.get(index);
                        groupFiles = groupMap.get(pkgName);
                        if (groupFiles != null) {
                            dataList.addAll(groupFiles);
                        }
                    }
                }
                break;
            case FROM_RECYCLE_BIN:
                // The recycle bin overrides the permanent-delete extra and always shows the
                // restore/delete bar.
                isRecycle = false;
                notRecycleBottomBar.setVisibility(View.GONE);
                recycleBottomBar.setVisibility(View.VISIBLE);

                List<?> data = RecycleBinPresenterFactory.getPresenter(0).getData();
                if (!CollectionUtils.isEmpty(data)) {
                    dataList.addAll(data);
                }
                break;
            case FROM_RECENT_IMAGES:
                // Here dataList holds path Strings. When KEY_FILE_PATH matches one, its index
                // becomes currentPosition; otherwise it stays -1 and the KEY_POSITION fallback
                // below applies.
                String path = intent.getStringExtra(KEY_FILE_PATH);
                ImageCompressDao dao = new ImageCompressDao(this);
                List<String> paths = dao.getCompressedPaths();
                dataList.addAll(paths);
                if (!TextUtils.isEmpty(path)) {
                    for (int i = 0 ; i < paths.size(); i++) {
                        if (TextUtils.equals(path,paths.get(i))) {
                            currentPosition = i;
                            break;
                        }
                    }
                }
                break;
            case FROM_DUPLICATE_GROUP:
                // The duplicate group reuses the recycle bar with a different style, so its
                // buttons are permanent delete and reset.
                permanentlyDeleteText.setBackgroundResource(R.drawable.shape_btn_del_bg);
                permanentlyDeleteText.setTextColor(ContextCompat.getColor(this,R.color.gray80));
                recycleBottomBar.setBackgroundResource(R.color.black);
                notRecycleBottomBar.setVisibility(View.GONE);
                recycleBottomBar.setVisibility(View.VISIBLE);
                IScanResult duplicateResult = ScanManager.getScanResult(3);
                if (duplicateResult instanceof ImageResultCallback) {
                    ImageResultCallback cb = (ImageResultCallback) duplicateResult;
                    Map<Integer, List<ImageItem>> maps = cb.getGroupMap();
                    int groupId = intent.getIntExtra(KEY_IMAGE_BACK_GROUP_ID, 0);
                    String openPath = intent.getStringExtra(KEY_FILE_PATH);
                    // The group's ImageItem list is shown, and the page whose name equals
                    // KEY_FILE_PATH is opened; with no match the KEY_POSITION fallback applies.
                    List<ImageItem> list = maps.get(groupId);
                    if (list != null) {
                        dataList.addAll(list);
                        for (int i = 0; i < list.size(); i++) {
                            ImageItem item = list.get(i);
                            if (item != null && TextUtils.equals(item.name, openPath)) {
                                currentPosition = i;
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        // The window's visible frame is measured and passed to the adapter with the list.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        adapter = new BigImageAdapter(ActivityTracker2.getContext(),
                dataList, rect, pkgName);
        adapter.setShowHideListener(showHideListener);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // currentPosition is still -1 only when no source picked a page by path, so the caller's
        // KEY_POSITION (default 0) is used.
        if (currentPosition == -1) {
            currentPosition = intent.getIntExtra(KEY_POSITION, 0);
        }
        viewPager.setCurrentItem(currentPosition);
        updatePageTexts(currentPosition);
    }

    private void initListeners() {
        this.findViewById(R.id.tv_bottom_del).setOnClickListener(this);
        this.findViewById(R.id.iv_top_back).setOnClickListener(this);
        this.findViewById(R.id.prl_top_back).setOnClickListener(this);
        this.findViewById(R.id.tv_bottom_set_wallpaper).setOnClickListener(this);
        // A tap on the pager flips both bars between visible and gone, the same toggle as
        // showHideListener.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The only place a swipe updates currentPosition, which every bottom-bar action
                // reads.
                currentPosition = position;
                updatePageTexts(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private static void permanentlyDeleteFile(String filePath) {
        // Runs on a background thread from deleteCurrent; a null or empty path is skipped.
        if (!TextUtils.isEmpty(filePath)) {
            FileUtils3.deleteFile(filePath);
        }
    }

    private void initIntent() {
        // The returned intent is not kept; loadData and deleteCurrent call getIntent again.
        getIntent();
    }

    private void initViews() {
        viewPager = this.findViewById(R.id.vp_viewpager);
        topBar = this.findViewById(R.id.rl_top);
        bottomBar = this.findViewById(R.id.ll_bottom);
        recycleBottomBar = this.findViewById(R.id.ll_bottom_recycle);
        notRecycleBottomBar = this.findViewById(R.id.ll_bottom_not_recycle);
        // The permanent-delete and reset buttons are wired here rather than in initListeners;
        // loadData restyles the former for duplicate groups.
        permanentlyDeleteText = (TextView) findViewAndSetClick(R.id.tv_permanently_delete, this);
        findViewAndSetClick(R.id.tv_reset, this);
        positionText = this.findViewById(R.id.tv_page_position);
        descriptionText = this.findViewById(R.id.tv_pic_description);

        showHideListener = new BigImageAdapter.showHideListerer() {
            @Override
            public void onChange() {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void refreshPager() {
        // A negative position means nothing has been shown yet, so there is nothing to re-sync.
        if (adapter == null || dataList == null || viewPager == null || currentPosition < 0) {
            return;
        }
        adapter.notifyDataSetChanged();
        // An empty list closes the viewer instead of showing an empty pager.
        if (dataList.size() == 0) {
            finish();
            return;
        }

        //当删除当前页时，设置上一页为当前页
        if (currentPosition == dataList.size()) {
            currentPosition--;
        }
        updatePageTexts(currentPosition);
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * 根据当前的位置和图片地址，更新下面的文本
     *
     * @param pos 当前位置
     */
    private void updatePageTexts(int pos) {
        // Both texts are recomputed from dataList, so this must run after any change to the list
        // or the position.
        positionText.setText(getPageIndexText(pos));
        descriptionText.setText(getFileSizeText(pos));
    }

    /**
     * 设置为壁纸
     */
    private void setAsWallpaper(int pos) {
        String absolutePath = null;
        // An out-of-range position or an element of another type leaves the path null; the stream
        // constructor then throws, and the catch ends in the failure toast.
        if (dataList != null && pos < dataList.size() && pos >= 0) {
            Object pageItem = dataList.get(pos);
            if (pageItem instanceof ScanFileInfo) {
                absolutePath = ((ScanFileInfo) pageItem).path;
            } else if (pageItem instanceof FileEntry) {
                absolutePath = ((FileEntry) pageItem).name;

            } else if (pageItem instanceof String) {
                absolutePath = (String) pageItem;
            }
        }
        int isWp = -1;
        InputStream is = null;
        try {
            String vivo  = AppLauncher.getSystemPropertyReflect();
            // When the system property equals "V6", the bitmap route is used directly; otherwise
            // the raw file stream is tried first and the bitmap route is the fallback when that
            // result is not 1.
            if(!TextUtils.isEmpty(vivo) && "V6".equals(vivo)){
                isWp = setWallpaperFromBitmap(absolutePath);
            }else{
                is = new FileInputStream(absolutePath);
                isWp = StorageManager3.setWallpaper(this, is, null, false);
                if(isWp != 1){
                    isWp = setWallpaperFromBitmap(absolutePath);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released on the success, fallback and
            // exception paths alike; errors on close are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Only a result of 1 counts as success; -1 stays when an exception interrupted both
        // routes.
        if (isWp == 1) {
            showToast(getString(R.string.set_wallpaper_success));
        } else {
            showToast(getString(R.string.set_wallpaper_faile));
        }
    }

    private int setWallpaperFromBitmap(String path){
        // Screen dimensions are measured once and reused for later calls.
        if (screenWidth == -1||screenHeight == -1){
            initScreenSize();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image bounds into options, so
        // AppLauncher.calculateInSampleSize can scale against the screen size before the second,
        // real decode at RGB_565.
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = AppLauncher.calculateInSampleSize(options, screenWidth, screenHeight);
        options.inJustDecodeBounds = false;

        return StorageManager3.setWallpaper(this,null,BitmapFactory.decodeFile(path, options),true);
    }

    private void showToast(String msg) {
        ToastUtils.showShortToast(msg);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
            case R.id.prl_top_back:
                finish();
                break;
            /**
             * 下面四个按钮对应四个功能，这里按需处理
             */
            case R.id.tv_bottom_del:
                // Each bottom-bar action goes ahead only when DeepLinkRouter.checkVip returns true
                // for this class's simple name.
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) return;
                deleteCurrent();
                break;
            case R.id.tv_permanently_delete:
                // Debouncing comes first, so rapid taps are dropped before the check or a second
                // dialog runs.
                if (AppLauncher.isDebounced()) {
                    return;
                }

                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) return;

                DelConfirmDialog delConfirmDialog = new DelConfirmDialog(this);
                delConfirmDialog.setDescText(Html.fromHtml(getString(R.string.delete_alert)));
                // The file is deleted only from the dialog's delete callback; dismissing the
                // dialog leaves the list unchanged.
                delConfirmDialog.setDeleteListener(this::deleteCurrentPermanently);
                delConfirmDialog.show();

                break;
            case R.id.tv_reset:
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) return;
                recoverCurrent();
                break;
            case R.id.tv_bottom_set_wallpaper:
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) return;
                // Uses the page tracked by the page-change listener.
                setAsWallpaper(currentPosition);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_big_image_activity_layout);
        // Order matters: views must exist and showHideListener must be built before loadData fills
        // the bars and creates the adapter.
        initIntent();
        initViews();
        initListeners();

        loadData();
        // Records a "show" statistic event for the "PicDetail" page after the data has been
        // loaded.
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("PicDetail")
                        .build());
    }
}
