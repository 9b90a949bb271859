package com.zenretec.ui.home.phonespace;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.app.core.JunkScanResult4;
import com.app.core.PermissionCallback;
import com.app.core.ScanManager;
import com.app.core.SizeFormatter;
import com.app.core.SizeFormatter2;
import com.app.core.StatusBarUtils2;
import com.app.core.StorageManager3;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.home.ScrollTabHolder;

import java.util.List;

public class PhoneSpaceFragmentNew extends PhoneSpaceFragmentNewLayer implements PhoneSpaceScanView {
    private PhoneSpaceScanTask scanTask;
    private boolean permissionGranted = false;

    /**
     * Static accessors let the permission callbacks reach the private scan method and flag.
     */
    static void startScanFromAccessor(PhoneSpaceFragmentNew PhoneSpaceFragmentNew) {
        PhoneSpaceFragmentNew.startScan();
    }

    static void setPermissionGranted(PhoneSpaceFragmentNew PhoneSpaceFragmentNew, boolean z) {
        PhoneSpaceFragmentNew.permissionGranted = z;
    }

    /**
     * Fills the used/total labels and both progress bars from current storage info.
     */
    private void refreshDiskUsage() {
        if (!isAdded()) {
            return;
        }
        StorageManager3.StorageInfo storageInfo = StorageManager3.getStorageInfo();

        if (storageInfo != null) {
            // A zero total returns before any label or bar is touched.
            if (storageInfo.totalSize == 0) {
                return;
            }
            long j = storageInfo.totalSize - storageInfo.freeSize;

            // Each split joins element 0 and element 1 into one label piece.
            String[] split = SizeFormatter.splitSize(j);
            String[] split2 = SizeFormatter.splitSize(storageInfo.totalSize);
            String str = split[0] + split[1];
            String str2 = split2[0] + split2[1];
            String string = getString(R.string.disk_use_status_number, str, str2);
            String string2 = getString(R.string.disk_use_status, str, str2);

            if (diskUseText != null) {
                // Html.fromHtml is used, so markup in the string resources is rendered.
                diskUseText.setText(Html.fromHtml(string2));
            }

            if (diskUseTopText != null) {
                diskUseTopText.setText(Html.fromHtml(string));
            }

            updateProgressBar(diskProgress, j, storageInfo.totalSize);
            updateProgressBar(moveableDiskProgress, j, storageInfo.totalSize);
        }
    }

    /**
     * Rebuilds the four category rows; a row is clickable only once its data is ready, and
     * scanning placeholders clear the listener.
     */
    private void refreshScanResult() {
        if (scanTask == null) {
            return;
        }
        JunkScanResult4 createResult = scanTask.createResult();
        if (createResult == null) {
            return;
        }
        // The picture, video and audio rows depend on isLoaded, while the file row depends
        // separately on isSelectionReady.
        if (createResult.isLoaded()) {

            picText.setText(SizeFormatter2.formatSize(createResult.getTotalSize()));
            picLayout.setOnClickListener(this);

            videoText.setText(SizeFormatter2.formatSize(createResult.getCacheSize()));
            videoLayout.setOnClickListener(this);

            audioText.setText(SizeFormatter2.formatSize(createResult.getResidueSize()));
            audioLayout.setOnClickListener(this);
        } else {
            picText.setText("正在扫描");
            picLayout.setOnClickListener(null);
            videoText.setText("正在扫描");
            videoLayout.setOnClickListener(null);
            audioText.setText("正在扫描");
            audioLayout.setOnClickListener(null);
        }
        if (createResult.isSelectionReady()) {
            fileText.setText(SizeFormatter2.formatSize(createResult.getSelectedSize()));
            fileLayout.setOnClickListener(this);
        } else {
            fileText.setText("正在扫描");
            fileLayout.setOnClickListener(null);
        }
    }

    /**
     * Id 13 matches the id PhoneSpaceScanTask was built with.
     */
    private void startScan() {
        ScanManager.runTask(13);

        if (scanTask != null) {
            scanTask.start();
        }
    }

    /**
     * Sets progress to used/total percent. For example, 48 of 64 gives 0.75, so progress is 75.
     * The int cast truncates, so 0.999 gives 99.
     */
    private void updateProgressBar(ProgressBar progressBar, long j, long j2) {
        // A zero total is skipped and the bar keeps its old value.
        if (progressBar != null && j2 != 0) {

            progressBar.setMax(100);

            float f = ((float) j) / ((float) j2);
            progressBar.setProgress((int) (f * 100.0f));
        }
    }

    @Override 
    protected void lazyLoad(LayoutInflater layoutInflater, View view, Bundle bundle, boolean z) {
        super.lazyLoad(layoutInflater, view, bundle, z);
        // Asks again only when z is false and no grant has been recorded.
        if (!z && !permissionGranted) {

            PermissionPrivacyHelper.requestStoragePermission(getActivity(), new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> list, List<String> list2) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onPermissionsGranted(List<String> list) {
                    // The callback may arrive after the fragment is detached, so this is checked
                    // first.
                    if (PhoneSpaceFragmentNew.this.isAdded()) {
                        // The scan starts before the flag is set.
                        startScanFromAccessor(PhoneSpaceFragmentNew.this);
                        setPermissionGranted(PhoneSpaceFragmentNew.this, true);
                    }
                }
            });
        }
        // Refreshes on every view creation, so labels reflect state kept across view rebuilds.
        refreshDiskUsage();
        refreshScanResult();
        if (scrollTabHolder != null) {

            scrollTabHolder.onTopRightIconUpdate(false);
            scrollTabHolder.onTopVisibility(false);
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            StatusBarUtils2.setTransparentStatusBar(activity, false);
        }
    }

    @Override 
    protected void onLazyLoad(LayoutInflater layoutInflater, View view, Bundle bundle) {
        super.onLazyLoad(layoutInflater, view, bundle);

        PermissionPrivacyHelper.requestStoragePermission(getActivity(), new PermissionCallback() {
            @Override
            public void onPermissionsDenied(List<String> list, List<String> list2) {
                ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
            }

            @Override
            public void onPermissionsGranted(List<String> list) {
                if (PhoneSpaceFragmentNew.this.isAdded()) {
                    startScanFromAccessor(PhoneSpaceFragmentNew.this);
                    setPermissionGranted(PhoneSpaceFragmentNew.this, true);
                }
            }
        });
    }

    @Override 
    public void allScanCompleted() {
        if (!isAdded()) {
            return;
        }
        refreshScanResult();
    }

    @Override 
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting the flag means each new instance requests permission again.
        permissionGranted = false;
        // The task is created here; until then, refreshScanResult returns early and startScan only
        // calls ScanManager.
        scanTask = new PhoneSpaceScanTask(this);
    }

    @Override 
    public void onDestroy() {
        super.onDestroy();
        if (scanTask != null) {
            // The task created in onCreate is stopped here.
            scanTask.stop();
        }
    }

    @Override 
    public void onResume() {
        super.onResume();
        refreshScanResult();
    }

    @Override 
    public void otherFileScanCompleted() {
        // Callbacks can arrive after detach; views are touched only while added.
        if (!isAdded()) {
            return;
        }
        refreshScanResult();
    }

    @Override 
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
    }
}
