/*
 * Lists the pictures of one scan group, picked by the page name passed in the intent, and lets the
 * user check items, select all and delete the checked ones. onCreate has to load the group first,
 * because the title, the empty-view text and the adapter all depend on pageName and picGroup. The
 * title bar and bottom bar views must be bound before the list is built, because the list's
 * data-change listener toggles them. Every check change, select-all tap or deletion ends in
 * updateCleanButton, which keeps the button label, its enabled state and the select-all box in
 * step with the adapter. Deletions go to the recycle bin after a confirm dialog. When the group
 * holds no bytes, the screen opens the finish screen and closes itself.
 */
package com.zenretec.ui.dumpclean.pic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.AppContextHolder;
import com.app.core.DownloadTask;
import com.app.core.CategoryGroup;
import com.app.core.DeepLinkRouter;
import com.app.core.FileEntry;
import com.app.core.NetworkUtils;
import com.app.core.PictureScanManager;
import com.app.core.SizeFormatter;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.pic.adapter.PicCleanDetailAdapter;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.util.List;

public class PicCleanDetailActivity extends ImmersiveActivity implements DelConfirmDialog.OnDeleteListener {

    /**
     * Request code matched in onActivityResult, where a child screen reports a single deleted file
     * through the isDelete and deleted_file_path extras.
     */
    public static final int REQUEST_CODE_DELETE = 2;
    public static final String EXTRA_SCAN_NAME = "pic_scan_name";

    private String pageName;
    private CategoryGroup picGroup;
    private PicCleanDetailAdapter adapter;
    private CapsuleButton cleanButton;
    private View divider;
    private FrameLayout bottomLayout;
    private TextView selectAllText;
    private ImageView selectAllCheckBox;
    /**
     * Key chosen from the page name in onCreate; any page name other than the three known ones
     * leaves it null.
     */
    private String picSourceKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_clean_detail);
        loadPicGroup();
        setupTitleBar();
        bindCleanButton();
        setupRecyclerView();
        updateCleanButton();
        // The page names are compared with localized strings, so the key follows the displayed
        // name in the current language.
        if (!TextUtils.isEmpty(pageName)) {
            if (pageName.equals(AppContextHolder.getContext().getString(R.string.pic_wx))) {
                picSourceKey = "wechatpic";
            } else if (pageName.equals(AppContextHolder.getContext().getString(R.string.pic_screen_shot))) {
                picSourceKey = "screenshot";
            } else if (pageName.equals(getString(R.string.fuzzy_images))) {
                picSourceKey = "vaguePic";
            }
        }
    }

    private void setupTitleBar() {
        findViewById(R.id.ll_title).setBackgroundResource(R.color.white);
        ImageView backIcon = findViewById(R.id.iv_top_back);
        backIcon.setImageResource(R.drawable.titlebar_back);
        findViewById(R.id.ib_top_back).setOnClickListener(PicCleanDetailActivity.this::onBackButtonClick);
        TextView title = findViewById(R.id.tv_title);
        title.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text1));

        // The right-hand title slot acts as a select-all control with a fixed literal label, not a
        // string resource.
        selectAllText = findViewById(R.id.tv_right);
        selectAllText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text1));
        selectAllText.setText("全选");
        selectAllText.setVisibility(View.VISIBLE);

        selectAllCheckBox = findViewById(R.id.iv_top_right);
        selectAllCheckBox.setBackgroundResource(R.drawable.checkbox_bg_2);
        selectAllCheckBox.setSelected(false);
        // Flips the select-all state and applies it to every adapter item. updateCleanButton then
        // reads the box state back from adapter.isAllChecked(), so the adapter decides the final
        // state.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllCheckBox == null || adapter == null) {
                    return;
                }
                if (selectAllCheckBox.isSelected()) {
                    selectAllCheckBox.setSelected(false);
                    adapter.setAllChecked(false);
                } else {
                    selectAllCheckBox.setSelected(true);
                    adapter.setAllChecked(true);
                }
                updateCleanButton();
            }
        });
    }

    private void bindCleanButton() {
        cleanButton = findViewById(R.id.tv_clean_btn);
        cleanButton.setOnClickListener(PicCleanDetailActivity.this::onCleanClick);
        divider = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.fl_bottom);
    }

    /**
     * Builds the list from picGroup, which may be null when loadPicGroup found no matching group.
     * It wires the empty view and the data-change callback, then refreshes the button whenever an
     * item's check state changes.
     */
    private void setupRecyclerView() {
        RecyclerViewPlus recyclerView = findViewById(R.id.rv_list);
        View emptyView = super.findViewById(R.id.v_empty);
        setupEmptyView(emptyView);
        recyclerView.setEmptyView(emptyView);
        // isNoData is true when the list has no rows; that hides the bottom bar and the select-all
        // controls.
        recyclerView.setOnDataChangeListener(isNoData -> {
            setBottomBarVisible(isNoData);
        });
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PicCleanDetailAdapter(this, picGroup);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemCheckChangeListener(PicCleanDetailActivity.this::onAdapterDataChanged);
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks empty-list text that matches the page name; an unknown or empty page name keeps the
     * layout's default text.
     */
    private void setupEmptyView(View emptyView) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (emptyView != null) {
            if (pageName.equals(AppContextHolder.getContext().getString(R.string.pic_wx))) {
                TextView emptyText = emptyView.findViewById(R.id.tv_empty_pic);
                emptyText.setText(AppContextHolder.getContext().getString(R.string.wx_pic_empty));
            } else if (pageName.equals(AppContextHolder.getContext().getString(R.string.pic_screen_shot))) {
                TextView emptyText = emptyView.findViewById(R.id.tv_empty_pic);
                emptyText.setText(AppContextHolder.getContext().getString(R.string.screen_shot_pic_empty));
            } else if (pageName.equals(getString(R.string.fuzzy_images))) {
                TextView emptyText = emptyView.findViewById(R.id.tv_empty_pic);
                emptyText.setText(AppContextHolder.getContext().getString(R.string.fuzzy_images_empty));
            }
        }
    }

    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * The checkVip gate runs first; if it refuses, no dialog appears. With nothing checked, the
     * tap does nothing either. Confirming the dialog calls back into onDelete.
     */
    private void onCleanClick(View v) {
        if(!DeepLinkRouter.checkVip(getClass().getSimpleName())){
            return;
        }
        if (adapter != null && adapter.getCheckedCount() > 0) {
            DelConfirmDialog delDialog = new DelConfirmDialog(PicCleanDetailActivity.this);
            int checkedCount = adapter.getCheckedCount();
            // The checked count fills the string's placeholder and the result is parsed as HTML,
            // so the resource can style the number.
            delDialog.setDescText(Html.fromHtml(AppContextHolder.getContext()
                    .getString(R.string.delete_alert_2, String.valueOf(checkedCount))));
            delDialog.setDeleteListener(PicCleanDetailActivity.this);
            delDialog.show();
        }
    }

    /**
     * True hides the divider, bottom bar and select-all controls, and false shows them.
     */
    private void setBottomBarVisible(boolean isNoData) {
        if (isNoData) {
            divider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            selectAllText.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            selectAllCheckBox.setVisibility(View.VISIBLE);
        }
    }

    private void onAdapterDataChanged() {
        updateCleanButton();
    }

    /**
     * Recomputes the button from the adapter. With zero checked, the button shows a fixed label,
     * is disabled and select-all is cleared. Otherwise the label formats the checked size and
     * count; for example, 3 items totalling 2048 bytes pass SizeFormatter's text for 2048 and "3".
     */
    private void updateCleanButton() {
        if (adapter != null) {
            int checkedCount = adapter.getCheckedCount();
            long totalSize = adapter.getCheckedSize();
            if (checkedCount == 0) {
                cleanButton.setText("删除");
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setSelected(false);
                }
                cleanButton.setEnabled(false);
            } else {
                String countStr = checkedCount + "";
                String sizeStr = SizeFormatter.formatSize(totalSize);
                cleanButton.setText(AppContextHolder.getContext().getString(R.string.pic_clean_detail_clean, sizeStr, countStr));
                cleanButton.setEnabled(true);
            }
            // Select-all follows the adapter: on when every item is checked, off otherwise.
            if (selectAllCheckBox != null) {
                selectAllCheckBox.setSelected(adapter.isAllChecked());
            }
        }
    }

    /**
     * Reads the page name from the intent and uses it as the title. It then takes the first
     * CategoryGroup among the picture scan items whose getUrl() equals that name. If the intent,
     * the name, the content or a match is missing, picGroup stays null.
     */
    private void loadPicGroup() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        pageName = intent.getStringExtra(EXTRA_SCAN_NAME);
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(pageName);
        TencentContent tencentContent = PictureScanManager.getInstance().getContent();
        if (tencentContent != null && tencentContent.getItems() != null) {
            for (DownloadTask category : tencentContent.getItems()) {
                if (category instanceof CategoryGroup && pageName.equals(category.getUrl())) {
                    picGroup = (CategoryGroup) category;
                    break;
                }
            }
        }
    }

    /**
     * RESULT_OK is set on every finish, whether or not anything was deleted.
     */
    private void setDeleteResult() {
        // Reuses the launching intent as the result data, so the caller also gets back the extras
        // it sent.
        Intent intent = getIntent();
        intent.putExtra("flag_change", true);
        setResult(RESULT_OK, intent);
    }

    /**
     * Overridden so that every exit path, including back and finishIfEmpty, delivers the result
     * before closing.
     */
    @Override
    public void finish() {
        setDeleteResult();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only acts on the delete request code when the returned data and the adapter both exist,
        // and only when a non-empty path was reported as deleted.
        if (requestCode == REQUEST_CODE_DELETE && data != null && adapter != null) {
            boolean isDelete = data.getBooleanExtra("isDelete", false);
            String deletedFilePath = data.getStringExtra("deleted_file_path");
            if (isDelete && !TextUtils.isEmpty(deletedFilePath)) {
                adapter.removeItem(deletedFilePath);
                updateCleanButton();
                finishIfEmpty();
            }
        }
    }

    /**
     * Treats the group as empty when it is null or its downloaded byte count is zero or less. It
     * then opens the finish screen before closing this one.
     */
    private void finishIfEmpty() {
        if (picGroup == null || picGroup.getDownloadedBytes() <= 0) {
            startActivity(new Intent(this, PicCleanOverActivity.class));
            finish();
        }
    }

    /**
     * The checked items are read before any removal, so the same list goes both to recycling and
     * to the adapter. Presenter 0 recycles them with a null second argument. The adapter drops
     * them, the button refreshes, the screen may finish when empty, and the clean finish time is
     * recorded.
     */
    @Override
    public void onDelete() {
        final List<FileEntry> items = adapter.getCheckedItems();
        RecycleBinPresenterFactory.getPresenter(0).doRecyclingFile(items, null);
        ToastUtil.showShortToast(getString(R.string.deleted));
        if (adapter != null) {
            adapter.removeItems(items);
        }
        updateCleanButton();
        finishIfEmpty();
        NetworkUtils.recordCleanPicFinishTime();
    }
}
