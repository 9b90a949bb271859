/*
 * Lists the video files held as cache items in the scan result with id 13, with select-all and a
 * confirmed bulk delete. onCreateView starts a background load, and onPostExecute copies the
 * result into the videos field and then calls updateList, which builds the adapter once per view
 * and shows either the list or an empty page. The adapter gets this fragment as its
 * ICheckedStatusChangedListener, so updateDeleteIcon is called back to tint the delete icon.
 * Deletion first removes the checked items from the adapter's list and from the scan result on the
 * main thread. It then deletes the files on disk in a background thread.
 */
package com.zenretec.ui.home.phonespace.child;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.AppContextHolder;
import com.app.core.CollectionUtils;
import com.app.core.FileUtils;
import com.app.core.JunkScanResult4;
import com.app.core.ScanFileInfo;
import com.app.core.ScanManager;
import com.app.core.ThreadUtils;
import com.app.core.ToastUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.home.phonespace.child.adapter.FileLinerLayoutAdapter;
import com.zenretec.ui.home.phonespace.child.callback.ICheckedStatusChangedListener;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.AsyncTaskwdh;

import java.util.ArrayList;
import java.util.List;

/**
 * Compose file classification video fragment
 */
public class VideoFileFragment extends BaseFragment implements View.OnClickListener, ICheckedStatusChangedListener {

    /**
     * Set by both onAttach overloads. It is used for the adapter, the layout manager, the confirm
     * dialog and file deletion.
     */
    private Context appContext;

    private RecyclerViewPlus recyclerView;
    private FileLinerLayoutAdapter adapter;

    private ImageView deleteIcon;
    private DelConfirmDialog delConfirmDialog;
    private TextView selectAllView;
    private TextView titleText;
    private View emptyView;//Empty page
    private TextView emptyText;

    /**
     * Owned by the fragment. loadVideos clears and refills the same list object instead of
     * replacing it, and updateList hands it to the adapter.
     */
    private List<ScanFileInfo> videos;

    public static VideoFileFragment newInstance() {
        VideoFileFragment fragment = new VideoFileFragment();
        return fragment;
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean firstShow) {
        super.lazyLoad(inflater, rootView, savedInstanceState, firstShow);
        StatisticSpec.sendNewEvent("show", "spaceTab" , "main" , "video");
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, rootView, savedInstanceState);
        // If the background load has not finished yet, videos is still null, so this shows the
        // empty page until onPostExecute calls updateList.
        updateList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appContext = activity;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_operation_all_select:
                if (adapter == null ||
                        CollectionUtils.isEmpty(adapter.getFiles())) {
                    return;
                }
                List<ScanFileInfo> infos = adapter.getFiles();
                // The view's selected state stores the toggle. Example: on an unselected view one
                // tap checks every non-null item and marks the view selected, and the next tap
                // unchecks them all.
                boolean isAllSelected = !v.isSelected();
                for (ScanFileInfo item : infos) {
                    if (item == null) {
                        continue;
                    }
                    item.checked = isAllSelected;
                }
                v.setSelected(isAllSelected);
                adapter.notifyDataSetChanged();
                break;

            // Both the delete frame and the icon inside it lead to the same confirm flow.
            case R.id.fl_operation_delete:
            case R.id.iv_operation_delete:
                showDeleteConfirm();
                break;

            default:
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_file_video, null);
        recyclerView = rootView.findViewById(R.id.rv_list);
        deleteIcon = rootView.findViewById(R.id.iv_operation_delete);
        selectAllView = rootView.findViewById(R.id.tv_operation_all_select);
        titleText = rootView.findViewById(R.id.tv_operation_name);
        titleText.setText(getString(R.string.video_file));

        deleteIcon.setOnClickListener(this);
        rootView.findViewById(R.id.fl_operation_delete).setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.no_data);
        emptyText = rootView.findViewById(R.id.tv_no_data);
        // The load runs asynchronously, so the list fills in after the view has been returned.
        loadVideos();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed and dropped before the view goes away, so it does not outlive
        // the views it was created for.
        if (delConfirmDialog != null && delConfirmDialog.isShowing()) {
            delConfirmDialog.dismiss();
        }
        delConfirmDialog = null;
        super.onDestroyView();
        // Cleared so that updateList creates a new adapter bound to the next recycler view.
        this.adapter = null;
    }

    @Override
    public void updateDeleteIcon() {
        // The adapter's full list is scanned, and the loop stops at the first checked item. A null
        // or empty list leaves the icon unchanged.
        List<ScanFileInfo> checkedFiles  = adapter.getFiles();
        if (checkedFiles != null && checkedFiles.size() > 0) {
            boolean hasChecked = false;
            for (ScanFileInfo videoGroup : checkedFiles) {
                hasChecked = hasChecked ||
                        videoGroup.checked;
                if (hasChecked) {
                    break;
                }
            }
            // At least one checked item selects the highlighted icon, and none selects the plain
            // one.
            if (hasChecked) {
                deleteIcon.setImageResource(R.drawable.icon_header_residual_s_light);
            } else {
                deleteIcon.setImageResource(R.drawable.icon_header_residual_s);
            }
        }
    }

    /**
     * Builds the adapter and layout manager only on the first call for the current view. Later
     * calls just pass the list to setFiles.
     */
    private void updateList() {
        if (CollectionUtils.isEmpty(videos)) {
            setEmptyViewVisible(true);
            return;
        }
        setEmptyViewVisible(false);

        if (null == adapter) {
            // Passes the fixed argument 2 and this fragment as the checked-state listener.
            adapter = new FileLinerLayoutAdapter(appContext, 2, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

        adapter.setFiles(videos);
    }

    private void loadVideos() {
        new AsyncTaskwdh<Void, Void, List<ScanFileInfo>>() {

            @Override
            protected List<ScanFileInfo> doInBackground(Void... params) {
                IScanResult result = ScanManager.getScanResult(13);
                List<ScanFileInfo> files = null;
                if (result instanceof JunkScanResult4) {
                    files = ((JunkScanResult4) result).getCacheItems();
                }
                return files;
            }

            @Override
            protected void onPostExecute(List<ScanFileInfo> videos) {
                // Skips all UI work when the fragment is no longer attached by the time the load
                // finishes.
                if (!isAdded()) {
                    return;
                }
                if (CollectionUtils.isEmpty(videos)) {
                    // When the new result is empty but rows were shown before, the old list is
                    // cleared and pushed to the adapter, so stale rows disappear.
                    if (VideoFileFragment.this.videos != null && !VideoFileFragment.this.videos.isEmpty()) {
                        VideoFileFragment.this.videos.clear();
                        if (adapter != null) {
                            adapter.setFiles(VideoFileFragment.this.videos);
                        }
                    }
                    setEmptyViewVisible(true);
                } else {
                    if (VideoFileFragment.this.videos == null) {
                        VideoFileFragment.this.videos = new ArrayList<ScanFileInfo>();
                    } else {
                        VideoFileFragment.this.videos.clear();
                    }
                    // The result is copied into the fragment's own list, not kept by reference,
                    // before the UI is refreshed.
                    VideoFileFragment.this.videos.addAll(videos);
                    updateList();
                }
            }
        }.execute();
    }

    private void setEmptyViewVisible(boolean visible) {
        // Does nothing while the views have not been found yet.
        if (emptyView == null || emptyText == null) {
            return;
        }
        if (visible) {
            // The icon and text are set only on the change to visible. Hiding it just sets GONE.
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_video, 0, 0);
                emptyText.setText(R.string.video_dir_empty);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showDeleteConfirm() {
        // Any earlier dialog is closed before a new one can be built, so only one is shown at a
        // time.
        if (delConfirmDialog != null && delConfirmDialog.isShowing()) {
            delConfirmDialog.dismiss();
        }
        if (this.adapter == null ||
                CollectionUtils.isEmpty(this.adapter.getFiles())) {
            return;
        }
        // Gathers the checked non-null items. This list is captured by the delete listener as it
        // stands now.
        final List<ScanFileInfo> requiedDeleteFiles = new ArrayList<>();
        for (ScanFileInfo item : this.adapter.getFiles()) {
            if (item == null) {
                continue;
            }
            if (item.checked) {
                requiedDeleteFiles.add(item);
            }
        }

        // Nothing checked shows a toast and opens no dialog.
        if (requiedDeleteFiles.isEmpty()) {
            ToastUtils.showShortToast(getString(R.string.please_select_delete_file));
            return;
        }

        delConfirmDialog = new DelConfirmDialog(appContext);
        // The count fills the format string, so 3 checked files give the message with 3 in it. It
        // is then parsed as HTML for the description.
        String desc = AppContextHolder.getContext().getString(R.string.delete_alert_default, requiedDeleteFiles.size());
        delConfirmDialog.setDescText(Html.fromHtml(desc));
        delConfirmDialog.setDeleteListener(() -> onDeleteConfirmed(requiedDeleteFiles));
        delConfirmDialog.show();
        StatisticSpec.sendNewEvent("click", "spaceTab" , "main" , "videoClean");

    }

    private void onDeleteConfirmed(final List<ScanFileInfo> requiredDeleteFiles) {
        removeVideos(requiredDeleteFiles);
    }

    private void removeVideos(final List<ScanFileInfo> requiredDeleteFiles) {
        if (adapter == null ||
                CollectionUtils.isEmpty(requiredDeleteFiles)) {
            return;
        }
        // This is the adapter's own list, so the removals below change what it shows directly.
        final List<ScanFileInfo> files = adapter.getFiles();
        if (CollectionUtils.isEmpty(files)) {
            return;
        }

        // Each item leaves both the displayed list and the scan result, so a later loadVideos will
        // not bring it back.
        JunkScanResult4 result = (JunkScanResult4) ScanManager.getScanResult(13);
        for (ScanFileInfo item : requiredDeleteFiles) {
            files.remove(item);
            if (result != null) {
                result.removeCacheItem(item);
            }
        }
        adapter.notifyDataSetChanged();

        // Once the last row is gone, the empty page takes over the list.
        if (files.isEmpty()) {
            setEmptyViewVisible(true);
        }
        // Disk deletion runs last, off the main thread, after the UI and the scan result have
        // already dropped the items.
        ThreadUtils.runOnBackground(() -> deleteFiles(requiredDeleteFiles));
    }

    private void deleteFiles(List<ScanFileInfo> requiredDeleteFiles) {
        for (ScanFileInfo item : requiredDeleteFiles) {
            if (item != null) {
                // Each file is deleted by its priority and path. Null entries are skipped.
                FileUtils.deleteFile(appContext, item.priority, item.path);
            }
        }
    }
}
