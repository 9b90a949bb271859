/*
 * Hosts the recycle-bin screen, with one picture fragment, select-all, recover and delete
 * controls. The fragment reports selection changes and emptiness through OnRecycleBinListener, and
 * the activity keeps selectedFiles as the one selection list and refreshes the button labels with
 * the count and total size. Recover and delete hand the selection to the default presenter, then
 * give the removed paths to the first visible frame listener and clear the selection; delete first
 * waits for confirmation in a dialog. On creation a tips dialog is shown once, remembered through
 * CleanPrefs.
 */
package com.zenretec.ui.recyclebin;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrevik.libclean.recyclebin.IRecycleBinPresenter;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.recyclebin.model.RecyclableInfo;
import com.app.core.ActivityUtils3;
import com.app.core.CleanPrefs;
import com.app.core.CollectionUtils;
import com.app.core.SizeFormatter;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.recyclebin.fragment.PicRecycleBinFragment;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecycleBinActivity extends ImmersiveActivity implements View.OnClickListener, OnRecycleBinListener {
    /**
     * Pages hosted here, in registration order; initFragment adds the only one. Select-all,
     * recover and delete act on the first whose pageVisible returns true.
     */
    private List<OnRecycleBinFrameListener> frameListeners = new ArrayList<>();
    private PicRecycleBinFragment picFragment;

    private FrameLayout container;
    private ImageView checkAllIcon;
    private TextView checkAllText;
    private TextView deleteText;
    private TextView resetText;
    private LinearLayout buttonLayout;

    /**
     * Current selection, kept free of duplicate paths by onCheckChanged and emptied after a
     * recover or delete reaches a visible page.
     */
    private List<File> selectedFiles = new LinkedList<>();

    private RecycleBinTipsDialog tipsDialog;

    private void initFragment() {
        picFragment = PicRecycleBinFragment.newInstance();
        picFragment.setRecycleBinListener(this);
        frameListeners.add(picFragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is placed into fl_container; commit schedules the transaction instead of
        // running it immediately.
        transaction.add(R.id.fl_container, picFragment).commit();
    }

    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        this.checkAllIcon = findViewById(R.id.img_check_all);
        this.checkAllText = findViewById(R.id.tv_check_all);
        this.container = findViewById(R.id.fl_container);
        this.deleteText = findViewById(R.id.tv_delete);
        this.resetText = findViewById(R.id.tv_reset);
        this.buttonLayout = findViewById(R.id.ll_but_layout);
        this.checkAllIcon.setOnClickListener(this);
        this.checkAllText.setOnClickListener(this);
        this.deleteText.setOnClickListener(this);
        this.resetText.setOnClickListener(this);
    }

    private void showTipsDialog() {
        // The persisted flag limits the dialog to one showing across launches, and the null check
        // limits it within this activity instance.
        if (CleanPrefs.isRecycleDialogShown()) {
            return;
        }
        if (tipsDialog == null) {
            tipsDialog = new RecycleBinTipsDialog(this);
            tipsDialog.show();
            // Marked as shown as soon as it appears, whatever button the user later taps.
            CleanPrefs.markRecycleDialogShown();
        }
    }

    private void confirmDelete() {
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            ToastUtil.showShortToast(getString(R.string.please_select_pic));
            return;
        }
        final DelConfirmDialog dialog = new DelConfirmDialog(RecycleBinActivity.this);
        dialog.setDescText(Html.fromHtml(getString(R.string.delete_alert)));
        // Files are deleted only when the user confirms in the dialog, while the click event below
        // is sent as soon as the dialog opens.
        dialog.setDeleteListener(() -> onDelete());
        dialog.show();
        StatisticEvent builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setType("recyclepic")
                .setPageName("list")
                .setPosition("delete")
                .build();
        StatisticSpec.sendNewEvent(builder);
    }

    private void updateButtonText() {
        if (selectedFiles == null || resetText == null || deleteText == null) {
            return;
        }
        // For example, two selected files of 1,000,000 and 500,000 bytes give count 2 and a total
        // of 1,500,000 bytes for SizeFormatter; null entries add nothing to the size but still
        // count.
        int count = selectedFiles.size();
        long size = 0;
        for (File file : selectedFiles) {
            if (file == null) {
                continue;
            }
            size += file.length();
        }
        if (count > 0) {
            // With a selection, the recover label gets the count appended and the delete label the
            // formatted size; with none, both go back to plain labels.
            resetText.setText("\u6062\u590d" + count + "\u5f20");
            deleteText.setText("\u5220\u9664" + SizeFormatter.formatSize(size));
        } else {
            resetText.setText("\u6062\u590d");
            deleteText.setText("\u5220\u9664");
        }
    }

    private void onDelete() {
        // The presenter is called with a null second argument, and the screen updates straight
        // after, without waiting for any result.
        RecycleBinPresenterFactory.getDefaultPresenter().doDeleteFile(selectedFiles, null);
        if (frameListeners == null) {
            return;
        }
        ToastUtil.showShortToast(getString(R.string.deleted));
        for (OnRecycleBinFrameListener listener : frameListeners) {
            if (listener == null) {
                continue;
            }
            if (!listener.pageVisible()) {
                continue;
            }
            if (selectedFiles == null) {
                continue;
            }
            // Paths are copied out before clear, since clear empties the same list that is handed
            // to the presenter above.
            List<String> removedFiles = new ArrayList<>(selectedFiles.size());
            for (File file : selectedFiles) {
                if (file == null) {
                    continue;
                }
                removedFiles.add(file.getPath());
            }
            selectedFiles.clear();
            updateButtonText();
            // false marks the removal as a deletion; recoverSelected passes true for the same
            // callback.
            listener.onRemovedData(removedFiles, false);
            // Only the first visible page is told and the selection cleared there; if no page is
            // visible, selectedFiles keeps its entries, though the toast has already shown.
            break;
        }
    }

    @Override
    public void onPageDataEmpty(boolean isEmpty) {
        if (checkAllIcon != null) {
            this.checkAllIcon.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (checkAllText != null) {
            this.checkAllText.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (buttonLayout != null) {
            this.buttonLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCheckChanged(List<File> files, boolean checked) {
        if (ActivityUtils3.isActivityDestroyed(this)) {
            return;
        }
        if (CollectionUtils.isEmpty(files)) {
            return;
        }
        if (CollectionUtils.isNull(selectedFiles)) {
            return;
        }
        // When checking, incoming files whose path is already selected are removed from the
        // caller's own list before addAll; e.g. selected {a} and incoming {a, b} leave incoming as
        // {b} and the selection as {a, b}.
        if (checked) {
            // skip files that are already selected
            Iterator<File> iterator = files.iterator();
            while (iterator.hasNext()) {
                File addFile = iterator.next();
                if (addFile == null) {
                    continue;
                }
                for (File file : selectedFiles) {
                    if (file == null) {
                        continue;
                    }
                    if (TextUtils.equals(file.getPath(), addFile.getPath())) {
                        iterator.remove();
                        break;
                    }
                }
            }
            selectedFiles.addAll(files);
        } else {
            // When unchecking, each incoming path removes the first selected entry with the same
            // path; a path that is not selected is ignored.
            for (File newFile : files) {
                String path = newFile.getPath();
                Iterator<File> itor = selectedFiles.iterator();
                while (itor.hasNext()) {
                    File file = itor.next();
                    if (file != null && TextUtils.equals(path, file.getPath())) {
                        itor.remove();
                        break;
                    }
                }
            }
        }
        updateButtonText();
    }

    private void recoverSelected() {
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            ToastUtil.showShortToast(getString(R.string.please_select_pic));
            return;
        }
        // Recovery follows the same steps as onDelete but needs no confirmation dialog; the
        // statistic below is sent after the pages are updated.
        RecycleBinPresenterFactory.getDefaultPresenter().doRecoverFile(selectedFiles, null);
        if (frameListeners == null) {
            return;
        }
        ToastUtil.showLongToast(getString(R.string.recovered));
        for (OnRecycleBinFrameListener listener : frameListeners) {
            if (listener == null) {
                continue;
            }
            if (!listener.pageVisible()) {
                continue;
            }
            if (selectedFiles == null) {
                continue;
            }
            List<String> removedFiles = new ArrayList<>(selectedFiles.size());
            for (File file : selectedFiles) {
                if (file == null) {
                    continue;
                }
                removedFiles.add(file.getPath());
            }
            selectedFiles.clear();
            updateButtonText();
            // true marks the removal as a recovery.
            listener.onRemovedData(removedFiles, true);
            break;
        }

        StatisticEvent builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setType("recyclepic")
                .setPageName("list")
                .setPosition("recovery")
                .build();
        StatisticSpec.sendNewEvent(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.img_check_all:
            case R.id.tv_check_all:
                // The icon's selected state holds the select-all toggle; it is flipped and the new
                // value goes to the first visible page, and the icon flips even if no page is
                // visible.
                boolean isOn = this.checkAllIcon.isSelected();
                for (OnRecycleBinFrameListener listener : frameListeners) {
                    if (listener.pageVisible()) {
                        listener.onCheckAll(!isOn);
                        break;
                    }
                }
                this.checkAllIcon.setSelected(!isOn);
                break;
            case R.id.tv_delete:
                confirmDelete();
                break;
            case R.id.tv_reset:
                recoverSelected();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);
        initViews();
        initFragment();
        // The tips dialog is opened only after the content view and fragment are set up.
        showTipsDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Contract for pages hosted here: onRemovedData receives the removed paths, with resetData
     * true after a recovery and false after a deletion.
     */
    public interface OnRecycleBinFrameListener {
        void onRemovedData(List<String> removedData, boolean resetData);

        void onCheckAll(boolean checked);

        boolean pageVisible();

        IRecycleBinPresenter<? extends RecyclableInfo> getItemRecycleBinPresenter();
    }
}
