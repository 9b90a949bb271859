/*
 * Shows the music files in scan result 13's residue items as a vertical list, lets the user mark
 * them, and deletes the marked ones after confirmation. onCreateView binds the views and starts
 * loadFiles, whose main-thread step fills fileList and calls setupList. setupList creates the
 * adapter once and reuses it until onDestroyView clears it. A file counts as marked when its
 * ignored flag is true. Select-all sets that flag, confirmDelete gathers the marked files into a
 * dialog, and removeFiles drops them from the adapter's list and the scan result before
 * deleteFiles erases them on a background thread.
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
 * @Description 音乐文件
 */
public class MusicFileFragment extends BaseFragment implements View.OnClickListener,ICheckedStatusChangedListener {
    private RecyclerViewPlus recyclerView;
    private ImageView deleteView;
    private TextView selectAllView,titleView,noDataText;
    /**
     * Set by both onAttach overloads and used for the adapter, the layout manager and the dialog.
     */
    private Context context;
    private FileLinerLayoutAdapter adapter;
    /**
     * Kept so that a dialog still showing can be dismissed before a new one opens or when the view
     * is destroyed.
     */
    private DelConfirmDialog deleteDialog;
    private View noDataView;
    /**
     * Created by loadFiles on its first non-empty result and refilled in place afterwards.
     */
    private List<ScanFileInfo> fileList;

    /**
     * 初始化音乐文件列表
     */
    private void setupList() {
        // A null or empty list only shows the placeholder and leaves the adapter untouched.
        // Otherwise the adapter and layout manager are created on the first non-empty call, and
        // later calls just hand the adapter the current list.
        if (CollectionUtils.isEmpty(fileList)) {
            //显示空UI
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
            if (adapter == null) {
                // The fragment itself is passed as the adapter's listener.
                adapter = new FileLinerLayoutAdapter(context, 1,this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
            adapter.setFiles(fileList);
        }
    }

    public static MusicFileFragment newInstance() {
        return new MusicFileFragment();
    }

    /**
     * 是否显示没数据页面
     */
    private void setEmptyViewVisible(boolean visible) {
        // Returns early until onCreateView has bound both views. The icon and text are set only
        // when the placeholder turns visible, so repeated calls with true change nothing.
        if (null == noDataView || null == noDataText) {
            return;
        }
        if (visible) {
            if (noDataView.getVisibility() != View.VISIBLE) {
                noDataView.setVisibility(View.VISIBLE);
                noDataText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_music, 0, 0);
                noDataText.setText(R.string.music_dir_empty);
            }
        } else {
            noDataView.setVisibility(View.GONE);
        }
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
                IScanResult result =
                        ScanManager.getScanResult(13);
                List<ScanFileInfo> organizedList = null;
                if (result instanceof JunkScanResult4) {
                    // A result of any other type, or none, yields null, which onPostExecute
                    // treats as empty.
                    organizedList = ((JunkScanResult4) result).getResidueItems();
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
                // An empty result empties fileList and the adapter, and shows the placeholder.
                if (CollectionUtils.isEmpty(fileInfos)) {
                    // The adapter gets the cleared list only if there were items; it may still be
                    // null if setupList never received data.
                    if (null != fileList && !fileList.isEmpty()) {
                        fileList.clear();
                        if (adapter != null) {
                            adapter.setFiles(fileList);
                        }
                    }
                    //显示空UI
                    setEmptyViewVisible(true);
                } else {
                    // A non-empty result replaces the contents: 2 old items and 5 new ones leave
                    // 5, and setupList then shows them.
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

    @Override
    protected void lazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean firstShow) {
        // The firstShow flag is not consulted, so the show event for the music tab goes out on
        // every call.
        super.lazyLoad(inflater, rootView, savedInstanceState, firstShow);
        StatisticSpec.sendNewEvent("show", "spaceTab",
                "main", "music");
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, rootView, savedInstanceState);
        // Before loadFiles finishes, fileList is null here, so this call only shows the
        // placeholder.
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
           //删除
            case R.id.fl_operation_delete:
            case R.id.iv_operation_delete:
                confirmDelete();
                break;
            //全选
            case R.id.tv_operation_all_select:
                if (adapter != null && !CollectionUtils.isEmpty(adapter.getFiles())) {
                    List<ScanFileInfo> files = this.adapter.getFiles();
                    // The button's own selected state drives the toggle. A tap on an unselected
                    // button gives true and marks every non-null file, and the next tap clears
                    // them all, followed by a full redraw.
                    boolean checked = !view.isSelected();
                    for (ScanFileInfo file : files) {
                        if (null == file) {
                            continue;
                        }
                        file.ignored = checked;
                    }
                    view.setSelected(checked);
                    this.adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        View rootView = inflater.inflate(R.layout.fragment_file_music, null);
        recyclerView = rootView.findViewById(R.id.rv_list);
        deleteView = rootView.findViewById(R.id.iv_operation_delete);
        selectAllView = rootView.findViewById(R.id.tv_operation_all_select);
        titleView = rootView.findViewById(R.id.tv_operation_name);
        titleView.setText(getString(R.string.music_file));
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
        // Dismisses a dialog that is still showing before the view goes away, then drops the
        // reference.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = null;
        super.onDestroyView();
        // Clearing the adapter after the base call makes the next setupList build a new adapter
        // for the new RecyclerView.
        adapter = null;
    }

    private void confirmDelete() {
        // Any dialog already showing is dismissed first, so at most one is open.
        if(deleteDialog != null && deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
        if (adapter == null || CollectionUtils.isEmpty(adapter.getFiles())) {
            return;
        }
        // Always allocated, so the emptiness check below can be a plain isEmpty.
        List<ScanFileInfo> selectedFiles = new ArrayList<>();
        for(ScanFileInfo file :adapter.getFiles()){
            if(file == null){
                continue;
            }
            if(file.ignored){
                selectedFiles.add(file);
            }
        }
        if(selectedFiles.isEmpty()){
            ToastUtil.showShortToast(getString(R.string.please_select_delete_file));
            return;
        }

        deleteDialog = new DelConfirmDialog(context);
        // The count fills the format argument, so 4 marked files put 4 into the
        // delete_alert_default text, which Html.fromHtml then renders.
        String descText = AppContextHolder.getContext().getString(R.string.delete_alert_default, selectedFiles.size());
        deleteDialog.setDescText(Html.fromHtml(descText));
        // The lambda captures selectedFiles, which is effectively final.
        deleteDialog.setDeleteListener(() -> {
            onDeleteConfirmed(selectedFiles);
        });
        deleteDialog.show();
        // The click event is sent when the dialog is shown, not when the deletion is confirmed.
        StatisticSpec.sendNewEvent("click", "spaceTab",
                "main", "musicClean");
    }

    private void onDeleteConfirmed(List<ScanFileInfo> selectedFiles) {
        removeFiles(selectedFiles);
    }
    /**
     * 移除扫描到的要删除的文件
     */
    private void removeFiles(List<ScanFileInfo> removedFiles) {
        // Updates the adapter's list, the scan result's residue items and the UI first, then
        // deletes on disk in the background, so the rows vanish at once and file IO stays off the
        // main thread.
        if(adapter == null || CollectionUtils.isEmpty(removedFiles)){
            return;
        }
        List<ScanFileInfo> allFiles = adapter.getFiles();
        if(CollectionUtils.isEmpty(allFiles)){
            return;
        }
        // A null result skips only the scan-result update; the list and UI updates still run.
        JunkScanResult4 scanResult = (JunkScanResult4) ScanManager.getScanResult(13);
        for(ScanFileInfo file :removedFiles){
            allFiles.remove(file);
            if(scanResult != null){
                scanResult.removeResidueItem(file);
            }
        }
        adapter.notifyDataSetChanged();
        // The placeholder appears once the last row is gone.
        if(allFiles.isEmpty()){
            setEmptyViewVisible(true);
        }
        BackgroundExecutor.runOnBackground(() -> {
            deleteFiles(removedFiles);
        });
    }
    /**
     * 删除文件
     */
    private static void deleteFiles(List<ScanFileInfo> removedFiles) {
        // Static, so the background work holds no reference to the fragment. Deletion goes by uri
        // only when the checked flag is set and a uri exists; checked false with a uri present
        // still deletes by path.
        for(ScanFileInfo file : removedFiles){
            if(file == null){
                continue;
            }
            if(file.checked && file.uri != null){
                FileOperations.deleteUri(file.uri);
            }else{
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
        if(null == fileList || fileList.size()<=0){
            return;
        }
        boolean selected = false;
        for(ScanFileInfo file :fileList){
            selected = selected || (file.ignored);
            if(selected){
                break;
            }
        }
        //不为空时 图标改变
        if(selected){
            deleteView.setImageResource(R.drawable.icon_header_residual_s_light);
        }else{
            deleteView.setImageResource(R.drawable.icon_header_residual_s);
        }
    }
}
