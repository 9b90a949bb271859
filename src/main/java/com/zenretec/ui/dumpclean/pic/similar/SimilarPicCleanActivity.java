/*
 * Lists groups of similar pictures, each holding at least two, so the user can review and delete
 * them. onCreate finds the scan result's SimilarItem (picGroup), whose count and total size are
 * kept in step with deletions. It then loads the groups, drops those with one picture or none, and
 * preselects non-reserved pictures when "retain best" is on. selectedPics and selectedSize hold
 * the selection, which is shared by checkbox clicks, the auto-filter toggle, the delete button
 * label and deletion. Both a confirmed delete and a delete reported back from the full-size viewer
 * go through removeDeletedPics. The clean-over screen opens once picGroup's total size reaches
 * zero.
 */
package com.zenretec.ui.dumpclean.pic.similar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.recyclebin.IRecycleBinPresenter;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.recyclebin.model.RecyclableInfo;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.ActivityUtils3;
import com.app.core.AppContextHolder;
import com.app.core.DownloadTask;
import com.app.core.DeepLinkRouter;
import com.app.core.FileEntry;
import com.app.core.NetworkUtils;
import com.app.core.PictureScanManager;
import com.app.core.RetentionPicPrefs;
import com.app.core.SimilarItem;
import com.app.core.SizeFormatter;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanOverActivity;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimilarPicCleanActivity extends ImmersiveActivity implements View.OnClickListener,
        DelConfirmDialog.OnDeleteListener {
    /**
     * Request code for the full-size viewer. Its result may carry "isDelete" and
     * "deleted_file_path" for a picture deleted there.
     */
    public static final int REQUEST_DELETE_PIC = 3;
    private RecyclerViewPlus recyclerView;
    private CapsuleButton deleteButton;
    private LinearLayout backLayout;
    private ImageView autoFilterSwitch;
    /**
     * Pictures marked for deletion, kept in step with each BitmapBO.selected flag. onDelete passes
     * this same list to the recycle bin and to removeDeletedPics, which clears it.
     */
    private List<BitmapBO> selectedPics = new ArrayList<>();
    private List<SimilarPicBO> similarPics;
    private IRecycleBinPresenter<? extends RecyclableInfo> recycleBinPresenter;
    /**
     * Byte total of selectedPics, recomputed only by updateDeleteButton. onDelete uses it as the
     * removed size, so every selection change must be followed by updateDeleteButton.
     */
    private long selectedSize = 0L;
    private LinearLayout rightLayout;
    private LinearLayout bottomLayout;
    private View divider;

    private SimilarPictureAdapter adapter;
    /**
     * Scan result entry whose itemCount and total size are reduced on deletion. It is null when
     * the scan content has no SimilarItem, and then viewer opening, result handling and removal
     * all do nothing.
     */
    private SimilarItem picGroup;

    private void openCleanOverIfEmpty() {
        // A null picGroup counts as empty too, so the screen is replaced by the clean-over screen
        // in that case as well.
        if (picGroup == null || picGroup.getTotalSize() <= 0) {
            Intent intent = new Intent(this, PicCleanOverActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_DELETE_PIC == requestCode && data != null && picGroup != null) {
            boolean isDeleted = data.getBooleanExtra("isDelete", false);
            if (isDeleted) {
                // The path is mapped back to the scan entry. Only a file that picGroup knows about
                // is removed from the lists.
                String path = data.getStringExtra("deleted_file_path");
                FileEntry temp = picGroup.getFileByPath(path);
                if (temp != null) {
                    // A one-element list lets a single file deleted in the viewer go through the
                    // same group pruning as a batch delete, with a count of 1 and that file's
                    // size.
                    List selectedList = new ArrayList<>(1);
                    selectedList.add(temp);
                    long removedSize = temp.size;
                    removeDeletedPics(1, removedSize, selectedList);
                    openCleanOverIfEmpty();
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simpic);
        recycleBinPresenter = RecycleBinPresenterFactory.getPresenter(0);

        // Order matters. The views and adapter must exist before loadSimilarPics, because it calls
        // adapter.setPicGroups and updateDeleteButton.
        initViews();
        loadPicGroup();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SimilarPictureAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadSimilarPics();
    }

    private void loadSimilarPics() {
        similarPics = JunkSimilarPicManage.getInstance().getSimilarPics();
        if (similarPics == null) {
            return;
        }
        Iterator<SimilarPicBO> iterator = similarPics.iterator();
        while (iterator.hasNext()) {
            SimilarPicBO picGroup = iterator.next();
            // Groups with one picture or none are dropped here, so every group shown starts with
            // at least two pictures.
            if (picGroup == null || picGroup.getSamePicsSize() <= 1) {
                iterator.remove();
            }
        }

        // Preselection runs before setPicGroups so that the first bind already shows the checked
        // states and dimming.
        selectAll(RetentionPicPrefs.isBestPicRetained()); //自动过滤保留最佳
        adapter.setPicGroups(similarPics);

        updateDeleteButton();
    }

    private void loadPicGroup() {
        TencentContent fileScannedInfo = PictureScanManager.getInstance().getContent();
        if (fileScannedInfo == null || fileScannedInfo.getItems() == null) {
            return;
        }
        // Only the first SimilarItem in the scan content is used, and any later ones are ignored.
        for (DownloadTask fileInfo : fileScannedInfo.getItems()) {
            if (fileInfo instanceof SimilarItem) {
                picGroup = (SimilarItem) fileInfo;
                return;
            }
        }
    }

    /**
     * Reserved pictures are always deselected and never added. Every other picture takes
     * isSelected and is appended when it is true. For example, a group of 3 with one reserved
     * picture adds 2 when selecting. Nothing is cleared here, so callers must start with an empty
     * selectedPics, or entries are duplicated.
     */
    private void selectAll(boolean isSelected) {
        if (similarPics == null) {
            return;
        }

        for (SimilarPicBO similarPicBO : similarPics) {
            if (similarPicBO == null || similarPicBO.getSamePics() == null) {
                continue;
            }
            for (BitmapBO picture : similarPicBO.getSamePics()) {
                if (picture != null) {
                    if (!picture.isReserved()) {
                        picture.selected = isSelected;
                        if (isSelected) {
                            selectedPics.add(picture);
                        }
                    } else {
                        picture.selected = false;
                    }
                }
            }
        }
    }

    private void finishWithResult() {
        // Every exit, by back press or the back layout, reports "flag_change" as true so the
        // caller can refresh.
        Intent intent = new Intent();
        intent.putExtra("flag_change", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        deleteButton = findViewById(R.id.btn_bottom_delete);
        backLayout = findViewById(R.id.ll_backlayout);
        autoFilterSwitch = findViewById(R.id.iv_auto_filter_switch);

        rightLayout = findViewById(R.id.ll_right);
        bottomLayout = findViewById(R.id.ll_bottom);
        divider = findViewById(R.id.divider);

        View empty = findViewById(R.id.v_empty);
        TextView emptyText = empty.findViewById(R.id.tv_empty_pic);
        emptyText.setText(AppContextHolder.getContext().getString(R.string.similar_pic_empty));
        recyclerView.setEmptyView(empty);
        recyclerView.setOnDataChangeListener(new RecyclerViewPlus.OnDataChangeListener() {
            @Override
            public void dataChange(boolean result) {
                // When the listener reports true, the bottom bar, divider and right layout are
                // hidden. Otherwise they are shown.
                if (result) {
                    bottomLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        autoFilterSwitch.setSelected(RetentionPicPrefs.isBestPicRetained());
        autoFilterSwitch.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * itemSizeRemovedByOne starts as the number of deleted files and grows by one for each group
     * left with a single picture. That picture is also removed from the count, and the group's
     * getSimilarPicSize() is added to removedSize. Example: deleting 2 of a 3-picture group gives
     * 2 + 1 = 3 items removed. Groups left empty are dropped without adding anything.
     */
    private void removeDeletedPics(int itemSizeRemovedByOne, long removedSize, List<BitmapBO> selectedList) {
        if (similarPics == null || adapter == null || picGroup == null || selectedPics == null) {
            return;
        }

        List<SimilarPicBO> zeroItemGroup = new ArrayList<>();
        List<SimilarPicBO> oneItemGroup = new ArrayList<>();
        for (SimilarPicBO picGroup : similarPics) {
            if (picGroup == null) {
                continue;
            }

            List<BitmapBO> groupPics = picGroup.getSamePics();
            if (null == groupPics) {
                zeroItemGroup.add(picGroup);
                continue;
            }

            // Each group's own picture list is edited in place. Matching relies on the pictures'
            // equals, so the objects in selectedList must be the same ones, or equal to the ones,
            // held by the groups.
            groupPics.removeAll(selectedList);

            if (0 == groupPics.size()) {
                zeroItemGroup.add(picGroup);
                continue;
            }

            if (1 == groupPics.size()) {
                oneItemGroup.add(picGroup);
                itemSizeRemovedByOne++;
                removedSize += picGroup.getSimilarPicSize();
            }
        }

        picGroup.itemCount -= itemSizeRemovedByOne;
        picGroup.setTotalSize(picGroup.getTotalSize() - removedSize);

        // The same emptied and single-picture groups are also removed from picGroup's own list, so
        // the scan result matches what is on screen.
        List<SimilarPicBO> similarPicBOs = picGroup.getSimilarPicList();
        if (null != similarPicBOs) {
            similarPicBOs.removeAll(zeroItemGroup);
            similarPicBOs.removeAll(oneItemGroup);
        }

        similarPics.removeAll(zeroItemGroup);
        similarPics.removeAll(oneItemGroup);

        adapter.notifyDataSetChanged();
        // When called from onDelete, selectedList is selectedPics itself. Clearing it empties the
        // selection, and updateDeleteButton then resets selectedSize to 0.
        selectedList.clear();
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        selectedSize = 0;
        // With nothing selected, the button is disabled and shows a fixed label instead of a size
        // and count.
        if (selectedPics.isEmpty()) {
            deleteButton.setText("\u5220\u9664");
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
            for (FileEntry fileEntry : selectedPics) {
                if (fileEntry != null) {
                    selectedSize += fileEntry.size;
                }
            }
            // The label is formatted with the readable total size and the number of selected
            // pictures.
            deleteButton.setText(this
                    .getString(R.string.bottom_delete_str,
                            SizeFormatter.formatSize(selectedSize),
                            selectedPics.size()));
        }
    }

    @Override
    public void onDelete() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }

        if (recycleBinPresenter == null || null == similarPics) {
            return;
        }
        // The recycle bin call must come before removeDeletedPics, because that method clears this
        // same list.
        recycleBinPresenter.doRecyclingFile(selectedPics, null);
        ToastUtil.showShortToast(getString(R.string.deleted));
        // selectedSize is the value computed by the last updateDeleteButton call for the current
        // selection.
        removeDeletedPics(selectedPics.size(), selectedSize, selectedPics);
        openCleanOverIfEmpty();
        NetworkUtils.recordCleanPicFinishTime();
    }

    private void showDeleteConfirm() {
        DelConfirmDialog delConfirmDialog = new DelConfirmDialog(this);
        int selectSize = selectedPics.size();

        // Only the number of selected pictures is inserted into the HTML-formatted confirmation
        // text.
        delConfirmDialog.setDescText(Html.fromHtml(AppContextHolder.getContext().getString(R.string.delete_alert_2, String.valueOf(selectSize))));

        delConfirmDialog.setDeleteListener(this);
        delConfirmDialog.show();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("similarpic").setPageName("list").setPosition("delete").build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_delete:
                // The confirmation opens only when checkVip returns true. Otherwise the click does
                // nothing here.
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                    break;
                }
                showDeleteConfirm();
                break;
            case R.id.ll_backlayout:
                finishWithResult();
                break;
            case R.id.iv_auto_filter_switch:
                toggleAutoFilter();
                break;
            // Checkbox tap. The new state is the inverse of the view's current state. It is
            // written to the picture, which the adapter rebind then paints, and the selection list
            // and button are updated to match.
            case R.id.cb_status:
                Object item = v.getTag(R.id.click_item);
                if (item instanceof BitmapBO) {
                    BitmapBO pictureInfo = (BitmapBO) item;
                    boolean isSelected = !v.isSelected();
                    pictureInfo.selected = isSelected;

                    adapter.notifyDataSetChanged();

                    if (isSelected) {
                        selectedPics.add(pictureInfo);
                    } else {
                        selectedPics.remove(pictureInfo);
                    }

                    updateDeleteButton();
                }
                break;
            case R.id.iv_pic:
                // The tapped picture is located through picGroup. The viewer receives a position
                // only when getPicPosition finds it, meaning it returns something other than -1.
                // The result comes back through onActivityResult.
                Object tag = v.getTag(R.id.click_item);
                if ((tag instanceof BitmapBO) && (picGroup != null)) {
                    BitmapBO pic = (BitmapBO) tag;
                    List<String> picList = new ArrayList<>();
                    Intent intent = new Intent(this, FileBigImageActivity.class);
                    intent.putExtra("key_file_type", picGroup.getFileType());
                    int position = picGroup.getPicPosition(pic.name, picList);
                    if (position != -1) {
                        intent.putExtra("position", position);
                    }
                    intent.putExtra("key_from", 5);
                    startActivityForResult(intent, REQUEST_DELETE_PIC);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The selection is cleared first because selectAll only appends. Turning the switch off
     * deselects every picture and leaves the selection empty.
     */
    private void toggleAutoFilter() {
        selectedPics.clear();
        boolean isSelected = !autoFilterSwitch.isSelected();
        RetentionPicPrefs.setBestPicRetained(isSelected);
        autoFilterSwitch.setSelected(isSelected);

        selectAll(RetentionPicPrefs.isBestPicRetained());
        adapter.notifyDataSetChanged();
        updateDeleteButton();
    }
}
