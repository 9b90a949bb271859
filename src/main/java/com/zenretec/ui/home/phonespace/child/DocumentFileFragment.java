/*
 * Shows the documents in scan result 13's selected items as a vertical list, lets the user mark
 * them, and deletes the marked ones after a confirmation dialog. onCreateView binds the views and
 * starts loadFiles. The background step of loadFiles reads the scan result, and its main-thread
 * step fills fileList and rebuilds the list through setupList, which onLazyLoad also calls. A file
 * counts as marked when its ignored flag is true. Select-all sets that flag, confirmDelete
 * collects the marked files, and removeFiles drops them from fileList, the adapter's list and the
 * scan result before deleteFiles erases them on a background thread.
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
import com.app.core.CollectionUtils;
import com.app.core.JunkScanResult4;
import com.app.core.ScanManager;
import com.app.core.ToastUtil;
import com.app.core.ScanFileInfo;
import com.app.core.AppContextHolder;
import com.app.core.FileOperations;
import com.app.core.BackgroundExecutor;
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
 * @Description 文档文件
 */
public class DocumentFileFragment extends BaseFragment implements View.OnClickListener,
    ICheckedStatusChangedListener {
    private RecyclerViewPlus recyclerView;
    private View noDataView;
    private ImageView deleteView, loadingView;
    private TextView selectAllView, titleView, noDataText;
    /**
     * Set by both onAttach overloads and used to build the adapter, the layout manager and the
     * dialog.
     */
    private Context context;
    private FileLinerLayoutAdapter adapter;//适配器
    /**
     * Kept so that a dialog still showing can be dismissed before a new one opens or when the view
     * is destroyed.
     */
    private DelConfirmDialog deleteDialog;
    /**
     * Backing list handed to the adapter; it is created on demand and its contents are replaced by
     * loadFiles.
     */
    private List<ScanFileInfo> fileList;

    public static DocumentFileFragment newInstance() {
        return new DocumentFileFragment();
    }

    /**
     * Builds a new adapter on every call instead of reusing one, so each call rebinds the
     * RecyclerView. It needs recyclerView, so it can run only after onCreateView. A missing
     * fileList becomes an empty list, and the placeholder follows whether that list is empty.
     */
    private void setupList() {
        if (null == fileList) {
            fileList = new ArrayList<>();
        }
        // The fragment itself is passed as the adapter's listener.
        adapter = new FileLinerLayoutAdapter(context, 3, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.selectionMode = true;
        adapter.setFiles(fileList);
        setEmptyViewVisible(fileList.isEmpty());
    }

    /**
     * Reads the scan result off the main thread and applies it on the main thread.
     */
    private void loadFiles() {
        new AsyncTaskwdh<Void, Void, List<ScanFileInfo>>() {
            /**
             * 后台线程执行
             */
            @Override
            protected List<ScanFileInfo> doInBackground(Void... voids) {
                // A result of any other type, or none, yields null, which onPostExecute treats as
                // empty.
                IScanResult result =
                    ScanManager.getScanResult(13);
                List<ScanFileInfo> organizedList = null;
                if (result instanceof JunkScanResult4) {
                    organizedList = ((JunkScanResult4) result).getSelectedItems();
                }
                return organizedList;
            }

            /**
             * 主线程执行
             * @param fileInfos 扫描返回文件列表信息
             */
            @Override
            protected void onPostExecute(List<ScanFileInfo> fileInfos) {
                // The task can finish after the fragment is detached, and touching views then
                // would act on a layout that is gone.
                if (!isAdded()) {
                    return;
                }
                // An empty result empties fileList, rebinds the adapter and shows the placeholder.
                if (CollectionUtils.isEmpty(fileInfos)) {
                    // Rebinding happens only when the list held items, so an already empty list
                    // does not get a fresh adapter.
                    if (null != fileList && !fileList.isEmpty()) {
                        fileList.clear();
                        setupList();
                    }
                    //显示空UI
                    setEmptyViewVisible(true);
                } else {
                    // A non-empty result replaces the contents: 2 old items and 5 new ones leave
                    // 5, and setupList then binds a new adapter to them.
                    if (null == fileList) {
                        fileList = new ArrayList<>();
                    } else {
                        fileList.clear();
                    }
                    fileList.addAll(fileInfos);
                    setupList();
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * 是否显示没数据页面
     */
    private void setEmptyViewVisible(boolean visible) {
        // Returns early until onCreateView has bound both views.
        if (null == noDataView || null == noDataText) {
            return;
        }
        if (visible) {
            // The icon and text are set only when the placeholder turns visible, so repeated calls
            // with true change nothing.
            if (noDataView.getVisibility() != View.VISIBLE) {
                noDataView.setVisibility(View.VISIBLE);
                noDataText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
                noDataText.setText(R.string.document_dir_empty);
            }
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState,
                            boolean firstShow) {
        // The firstShow flag is not consulted, so the show event for the document tab goes out on
        // every call.
        super.lazyLoad(inflater, rootView, savedInstanceState, firstShow);
        StatisticSpec.sendNewEvent("show", "spaceTab",
            "main", "word");
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, rootView, savedInstanceState);
        // Builds the list from whatever fileList holds at this point, which is empty if loadFiles
        // has not finished yet.
        setupList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the delete container and its icon open the confirmation.
            case R.id.fl_operation_delete:
            case R.id.iv_operation_delete:
                confirmDelete();
                break;
            case R.id.tv_operation_all_select:
                if (adapter != null && !CollectionUtils.isEmpty(adapter.getFiles())) {
                    List<ScanFileInfo> files = this.adapter.getFiles();
                    // The button's own selected state drives the toggle. A tap on an unselected
                    // button gives true and marks every non-null file, and the next tap clears
                    // them all. notifyDataSetChanged then redraws every row, because any item may
                    // have changed.
                    boolean value = !view.isSelected();
                    for (ScanFileInfo file : files) {
                        if (null == file) {
                            continue;
                        }
                        file.ignored = value;
                    }
                    view.setSelected(value);
                    this.adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_file_docment, container, false);
        recyclerView = rootView.findViewById(R.id.rv_list);
        loadingView = rootView.findViewById(R.id.iv_top_loading);
        deleteView = rootView.findViewById(R.id.iv_operation_delete);
        selectAllView = rootView.findViewById(R.id.tv_operation_all_select);
        titleView = rootView.findViewById(R.id.tv_operation_name);
        titleView.setText(getString(R.string.document_file));
        deleteView.setOnClickListener(this);
        rootView.findViewById(R.id.fl_operation_delete).setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        noDataView = rootView.findViewById(R.id.no_data);
        noDataText = rootView.findViewById(R.id.tv_no_data);
        loadFiles();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog that is still showing before the view goes away. The reference is
        // dropped, so confirmDelete starts fresh next time.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = null;
        super.onDestroyView();
    }

    private void confirmDelete() {
        // Any dialog already showing is dismissed first, so at most one is open.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (null == adapter || CollectionUtils.isEmpty(adapter.getFiles())) {
            return;
        }
        // Stays null unless a marked file is found, and CollectionUtils.isEmpty below treats null
        // as empty.
        List<ScanFileInfo> selectedFiles = null;
        for (ScanFileInfo file : adapter.getFiles()) {
            if (null == file) {
                continue;
            }
            if (file.ignored) {
                if (null == selectedFiles) {
                    selectedFiles = new ArrayList<>();
                }
                selectedFiles.add(file);
            }
        }
        if (CollectionUtils.isEmpty(selectedFiles)) {
            ToastUtil.showShortToast(getString(R.string.please_select_delete_file));
            return;
        }
        deleteDialog = new DelConfirmDialog(context);
        // The count fills the format argument, so 3 marked files put 3 into the
        // delete_alert_default text, and Html.fromHtml then renders any markup in it.
        String descText = AppContextHolder.getContext().getString(R.string.delete_alert_default,
            selectedFiles.size());
        deleteDialog.setDescText(Html.fromHtml(descText));
        // Copied to a final local so that the lambda can capture it.
        final List<ScanFileInfo> selected = selectedFiles;
        deleteDialog.setDeleteListener(() -> onDeleteConfirmed(selected));
        deleteDialog.show();
        // The click event is sent when the dialog is shown, not when the deletion is confirmed.
        StatisticSpec.sendNewEvent("click", "spaceTab",
            "main", "wordClean");
    }

    private void onDeleteConfirmed(List<ScanFileInfo> selectedFiles) {
        removeFiles(selectedFiles);
    }

    /**
     * Updates the in-memory lists and the UI first, then deletes on disk in the background, so the
     * rows vanish at once and file IO stays off the main thread. Each file is removed from
     * fileList, the adapter's list and the scan result's selected items. When the adapter's list
     * ends up empty, the placeholder appears.
     */
    private void removeFiles(List<ScanFileInfo> removedFiles) {
        if (null == adapter || CollectionUtils.isEmpty(removedFiles)) {
            return;
        }
        List<ScanFileInfo> allFiles = adapter.getFiles();
        if (CollectionUtils.isEmpty(allFiles)) {
            return;
        }
        // A null result skips only the scan-result update; the list and UI updates still run.
        JunkScanResult4 scanResult = (JunkScanResult4) ScanManager.getScanResult(13);
        for (ScanFileInfo file : removedFiles) {
            if (null == file) {
                continue;
            }
            if (null != fileList) {
                fileList.remove(file);
            }
            allFiles.remove(file);
            if (null != scanResult) {
                scanResult.removeSelectedItem(file);
            }
        }
        adapter.notifyDataSetChanged();
        if (allFiles.isEmpty()) {
            setEmptyViewVisible(true);
        }
        // The lambda captures removedFiles, which is the list built in confirmDelete.
        BackgroundExecutor.runOnBackground(() -> deleteFiles(removedFiles));
    }

    /**
     * Static, so the background work holds no reference to the fragment. A file is deleted by uri
     * only when its checked flag is set and a uri exists; checked true with a null uri falls back
     * to deleting by path.
     */
    private static void deleteFiles(List<ScanFileInfo> removedFiles) {
        for (ScanFileInfo file : removedFiles) {
            if (null == file) {
                continue;
            }
            if (null != file.uri && file.checked) {
                FileOperations.deleteUri(file.uri);
            } else {
                FileOperations.deleteFile(file.path);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void updateDeleteIcon() {
        List<ScanFileInfo> fileList = adapter.getFiles();
        if (null == fileList || fileList.size() <= 0) {
            return;
        }
        boolean selected = false;
        for (ScanFileInfo file : fileList) {
            selected = selected || (file.ignored);
            if (selected) {
                break;
            }
        }
        //不为空时 图标改变
        if (selected) {
            deleteView.setImageResource(R.drawable.icon_header_residual_s_light);
        } else {
            deleteView.setImageResource(R.drawable.icon_header_residual_s);
        }
    }
}
