/*
 * Shows one category of images from a shared scan result in a grid and lets the user pick and
 * delete them. initViews resolves the category name from the "index" extra, then loadImages pulls
 * that category's list from the scan result and hands it, with a shared selection map, to the grid
 * adapter. bindListeners wires taps, and a long press or the top delete icon enters selection
 * mode. The bottom button confirms, moves the picked files to the recycle bin and prunes the list.
 * A deletion made here or in the full-size viewer is reported back through the result intent.
 */
package com.zenretec.ui.filebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.app.core.AppContextHolder;
import com.app.core.CollectionUtils;
import com.app.core.FileEntry;
import com.app.core.ImageGridAdapter;
import com.app.core.JunkScanResult4;
import com.app.core.ScanFileInfo;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileImageActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Request code for the full-size viewer, matched in onActivityResult.
     */
    private static final int REQUEST_BIG_IMAGE = 1;
    private TitleBar mTitleBar;
    private GridView mGridView;
    private ImageGridAdapter mAdapter;
    /**
     * Taken straight from the scan result's category map; stays null when the result is missing,
     * of another type or has no entry for dirName.
     */
    private ArrayList<ScanFileInfo> mImageList;
    /**
     * Picked images keyed by grid position; the same map is handed to the adapter, so both work on
     * one selection.
     */
    private Map<Integer, ScanFileInfo> mSelectedItems;

    private ImageView mTopDeleteIcon;
    private CheckBox mSelectAllCheckbox;
    private View mBottomDeleteLayout;
    private TextView mBottomDeleteButton;
    private View mNoDataView;

    /**
     * Category name: it keys the category map, titles the screen and is sent back in the result.
     */
    private String dirName;
    /**
     * Position of the category in the scan result's name list, read from the launch intent and
     * forwarded to the viewer.
     */
    private int index;

    /**
     * Needs initViews to have run, since it reads dirName, mGridView and mNoDataView; with no
     * match the adapter gets a null list and the grid falls back to the empty view.
     */
    private void loadImages() {
        IScanResult scanResult = ScanManager.getScanResult(13);
        if (scanResult instanceof JunkScanResult4) {
            Map<String, ArrayList<ScanFileInfo>> categoryMap = ((JunkScanResult4) scanResult).getCategoryMap();
            if (!CollectionUtils.isEmpty(categoryMap)) {
                mImageList = categoryMap.get(dirName);
            }
        }

        // A new map on each load, so the adapter and the listeners below hold this same instance.
        mSelectedItems = new HashMap<Integer, ScanFileInfo>();
        mAdapter = new ImageGridAdapter(this, mImageList, mSelectedItems);
        mGridView.setAdapter(mAdapter);
        mGridView.setEmptyView(mNoDataView);
        // With no images, setEditMode(false) hides the top delete icon because the list is null or
        // empty.
        if (mImageList != null && mImageList.size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            setEditMode(false);
        }
    }

    /**
     * Must follow loadImages, as the listeners read mAdapter and mSelectedItems.
     */
    private void bindListeners() {
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        mTopDeleteIcon.setOnClickListener(this);
        mBottomDeleteButton.setOnClickListener(this);
        mSelectAllCheckbox.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScanFileInfo data = mAdapter.getItem(position);
                // In selection mode a tap toggles the cell's checkbox and that position's map
                // entry; otherwise it opens the full-size viewer.
                if (mAdapter.isInSelectionMode()) { //管理模式
                    CheckBox checkbox = view.findViewById(R.id.cb_checked);
                    if (checkbox.isChecked()) {
                        checkbox.setChecked(false);
                        mSelectedItems.remove(position);
                    } else {
                        checkbox.setChecked(true);
                        mSelectedItems.put(position, data);
                    }
                    // Select-all mirrors whether every image is picked, e.g. 5 of 5 checks it
                    // while 4 of 5 clears it.
                    mSelectAllCheckbox.setChecked(mSelectedItems.size() == mImageList.size());
                    updateSelectionState();
                } else {
                    // The viewer gets the position and category index; a deletion made there comes
                    // back under REQUEST_BIG_IMAGE.
                    Intent intent = new Intent(FileImageActivity.this, FileBigImageActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("index", index);
                    intent.putExtra("key_from", FileBigImageActivity.FROM_GROUP_LIST);
                    startActivityForResult(intent, REQUEST_BIG_IMAGE);
                }
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press enters selection mode only when not already in it, pre-selecting
                // the pressed image; true consumes the press, false lets it through.
                if (!mAdapter.isInSelectionMode()) {
                    if (mImageList != null && mImageList.size() > 0) {
                        mSelectedItems.put(position, mImageList.get(position));
                        mSelectAllCheckbox.setChecked(mSelectedItems.size() == mImageList.size());
                    }
                    mTopDeleteIcon.setVisibility(View.GONE);
                    mSelectAllCheckbox.setVisibility(View.VISIBLE);
                    mBottomDeleteLayout.setVisibility(View.VISIBLE);
                    updateSelectionState();
                    mAdapter.setSelectionMode(true, mGridView.getLastVisiblePosition(), mGridView.getCount());
                    return true;
                }
                return false;
            }
        });
    }

    private void initViews() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While selecting, the title tap leaves selection mode instead of closing the
                // screen.
                if (mAdapter != null && mAdapter.isInSelectionMode()) {//管理模式
                    setEditMode(false);
                } else {
                    finish();
                }
            }
        });
        mTopDeleteIcon = findViewById(R.id.iv_top_delete);
        mTopDeleteIcon.setVisibility(View.VISIBLE);
        mSelectAllCheckbox = findViewById(R.id.cb_top_select_all);
        mBottomDeleteLayout = findViewById(R.id.bottom_delete);
        mBottomDeleteButton = findViewById(R.id.btn_bottom_delete);
        mGridView = findViewById(R.id.gv_image);

        mNoDataView = findViewById(R.id.no_data);
        TextView mNoDataTextView = mNoDataView.findViewById(R.id.tv_no_data);
        mNoDataTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_image, 0, 0);
        mNoDataTextView.setText("没有任何图片");

        // Defaults to 0 when the launcher passed no index.
        index = getIntent().getIntExtra("index", 0);
        IScanResult scanResult = ScanManager.getScanResult(13);
        if (scanResult instanceof JunkScanResult4) {
            List<String> categoryNames = ((JunkScanResult4) scanResult).getCategoryNames();
            // Fallback name kept when names are null or the index is out of range, e.g. index 3
            // with three names; if the scan result is not a JunkScanResult4, dirName stays null.
            dirName = "图片";
            if (categoryNames != null && index < categoryNames.size()) {
                dirName = categoryNames.get(index);
            }
        }

        mTitleBar.setTitle(dirName);
        ((TextView) findViewById(R.id.tv_file_type)).setText(dirName);
    }

    /**
     * Clears the selection on every switch, so entering starts with nothing picked and the delete
     * button disabled.
     */
    private void setEditMode(boolean value) {
        if (mSelectedItems != null) {
            mSelectedItems.clear();
        }
        if (mAdapter != null) {
            mAdapter.setSelectionMode(value, mGridView.getLastVisiblePosition(), mGridView.getCount());
        }
        if (value) { //管理模式
            mTopDeleteIcon.setVisibility(View.GONE);
            mSelectAllCheckbox.setVisibility(View.VISIBLE);
            mBottomDeleteLayout.setVisibility(View.VISIBLE);
            mBottomDeleteButton.setEnabled(false);

            mTitleBar.setTitle("删除" + dirName);
        } else {
            // Outside selection mode the top delete icon shows only when the list has at least one
            // image.
            if (mImageList != null) {
                mTopDeleteIcon.setVisibility(mImageList.size() == 0 ? View.GONE : View.VISIBLE);
            } else {
                mTopDeleteIcon.setVisibility(View.GONE);
            }
            mSelectAllCheckbox.setVisibility(View.GONE);
            // Resets the checkbox and its label so the next entry into selection mode starts
            // unchecked.
            mSelectAllCheckbox.setChecked(false);
            mSelectAllCheckbox.setText("全选");
            mBottomDeleteLayout.setVisibility(View.GONE);
            mTitleBar.setTitle(dirName);
        }
    }

    /**
     * Returns at once on a null or empty selection; the dialog text shows the selection map's size
     * and confirming runs deleteSelectedFiles.
     */
    private void showDeleteConfirm(int count) {
        if (CollectionUtils.isEmpty(mSelectedItems)) {
            return;
        }
        DelConfirmDialog dialog = new DelConfirmDialog(this);
        int filesSize = mSelectedItems.size();
        dialog.setDescText(Html.fromHtml(AppContextHolder.getContext().getString(R.string.delete_alert_2, String.valueOf(filesSize))));
        dialog.setDeleteListener(new DelConfirmDialog.OnDeleteListener() {
            @Override
            public void onDelete() {
                deleteSelectedFiles();
            }
        });
        dialog.show();
        // Sent when the dialog opens, whether or not the user confirms.
        StatisticSpec.sendNewEvent("click", "spaceTab", "main", "picClean");
    }

    /**
     * Reuses the launch intent, adding the delete flag and category name; the result code stays
     * RESULT_CANCELED, so the deletion is carried only in the extras.
     */
    private void setDeleteResult() {
        Intent intent = getIntent();
        intent.putExtra("isDelete", true);
        intent.putExtra("dirName", dirName);
        setResult(RESULT_CANCELED, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a data intent there is no isDelete flag to read, so nothing changes.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_BIG_IMAGE:
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                // A deletion in the viewer also marks this screen's result as deleted and redraws
                // the grid from the current list.
                if (isDelete) {
                    setDeleteResult();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only a later back closes the screen.
        if (mAdapter.isInSelectionMode()) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    private void updateSelectionState() {
        // Delete is enabled with at least one pick; the title shows the count, e.g. three picks
        // give "已选中3项", or the delete prompt when none are picked.
        mBottomDeleteButton.setEnabled(mSelectedItems.size() != 0);
        mSelectAllCheckbox.setText(mSelectAllCheckbox.isChecked() ? "取消" : "全选");
        if (mSelectedItems.size() == 0) {
            mTitleBar.setTitle("删除" + dirName);
        } else {
            mTitleBar.setTitle("已选中" + mSelectedItems.size() + "项");
        }
    }

    /**
     * Order: drop the items from the scan result's category, send them to the recycle bin, prune
     * the local list, then leave selection mode, which also clears the map.
     */
    private void deleteSelectedFiles() {
        if (CollectionUtils.isEmpty(mSelectedItems)) {
            return;
        }
        // Snapshot of the picked items, taken before setEditMode clears the map.
        List<ScanFileInfo> selectedFiles = new ArrayList<>(mSelectedItems.values());
        JunkScanResult4 scanResult = (JunkScanResult4) ScanManager.getScanResult(13);
        if (scanResult != null) {
            scanResult.removeCategoryItems(dirName, selectedFiles);
        }
        // Each picked file becomes a recycle-bin entry named by its path.
        List<FileEntry> mEntryList = new ArrayList<>(selectedFiles.size());
        List<String> paths = new ArrayList<>(selectedFiles.size());
        for (ScanFileInfo scanItem : selectedFiles) {
            if (scanItem == null) {
                continue;
            }
            FileEntry entry = new FileEntry();
            entry.name = scanItem.path;
            mEntryList.add(entry);
            // For checked items with a uri, both the uri path and the plain path go into paths, so
            // either form can match in the pruning loop.
            if (scanItem.checked) {
                if (scanItem.uri != null) {
                    paths.add(scanItem.uri.getPath());
                }
            }
            paths.add(scanItem.path);
        }
        RecycleBinPresenterFactory.getPresenter(0).doRecyclingFile(mEntryList, null);
        if (!CollectionUtils.isEmpty(paths) && !CollectionUtils.isEmpty(mImageList)) {
            // Reached only when there are paths and a non-empty list, so the result is marked
            // deleted just then.
            setDeleteResult();
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // mImageList.
            Iterator<ScanFileInfo> iterator = mImageList.iterator();
            while (iterator.hasNext()){
                ScanFileInfo fileInfo = iterator.next();
                if (fileInfo == null) {
                    continue;
                }
                // Checked items match on their uri path when it exists, else on the plain path;
                // unchecked ones match on the plain path, skipping an empty one.
                if (fileInfo.checked) {
                    if (fileInfo.uri == null || TextUtils.isEmpty(fileInfo.uri.getPath())) {
                        if (paths.contains(fileInfo.path)) {
                            iterator.remove();
                        }
                    } else {
                        if (paths.contains(fileInfo.uri.getPath())) {
                            iterator.remove();
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(fileInfo.path)) {
                        continue;
                    }
                    if (paths.contains(fileInfo.path)) {
                        iterator.remove();
                    }
                }
            }
        }
        setEditMode(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_file_management:
                finish();
                break;
            case R.id.iv_top_delete:
                setEditMode(true);
                break;
            case R.id.btn_bottom_delete:
                int selectedItemsCount = mSelectedItems.size();
                showDeleteConfirm(selectedItemsCount);
                break;
            case R.id.cb_top_select_all:
                // Checking select-all adds every position not yet picked; unchecking empties the
                // map; the grid is then redrawn and the labels refreshed.
                if (mSelectAllCheckbox.isChecked()) { //选中
                    int count = mImageList.size();
                    for (int i = 0; i < count; i++) {
                        if (!mSelectedItems.containsKey(i)) {
                            mSelectedItems.put(i, mImageList.get(i));
                        }
                    }
                } else {
                    mSelectedItems.clear();
                }
                mAdapter.setSelectionMode(true, mGridView.getLastVisiblePosition(), mGridView.getCount());
                mAdapter.notifyDataSetChanged();
                updateSelectionState();
                break;
        }
    }

    /**
     * The order matters: views and dirName first, then data, then listeners that use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_image_activity_layout);
        initViews();
        loadImages();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Drops the selection map so it isn't held past the screen's life.
        if (mSelectedItems != null) {
            mSelectedItems.clear();
            mSelectedItems = null;
        }
        super.onDestroy();
    }
}
