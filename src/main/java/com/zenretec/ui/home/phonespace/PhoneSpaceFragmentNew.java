/*
 * Shows storage use and the sizes from a junk scan on a tab, and starts the scan only after
 * storage permission is granted. Permission is asked in onLazyLoad on the first show and in
 * lazyLoad on later shows until a grant is recorded. A grant runs ScanManager task 13 and starts
 * the PhoneSpaceScanTask made in onCreate. That task reports back through allScanCompleted and
 * otherFileScanCompleted, which, like onResume and each show, redraw the size labels from its
 * current result.
 */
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
    /**
     * Created in onCreate and stopped in onDestroy; the methods below tolerate it being null.
     */
    private PhoneSpaceScanTask scanTask;
    /**
     * Set true only after a grant in this instance; a denial leaves it false, so each later show
     * asks again.
     */
    private boolean permissionGranted = false;

    /**
     * Static helpers called from the anonymous permission callbacks to start the scan and to
     * record the grant on the given fragment.
     */
    static void startScanFromAccessor(PhoneSpaceFragmentNew fragment) {
        fragment.startScan();
    }

    static void setPermissionGranted(PhoneSpaceFragmentNew fragment, boolean granted) {
        fragment.permissionGranted = granted;
    }

    private void refreshDiskUsage() {
        // getString needs an attached context, so a detached fragment skips the update.
        if (!isAdded()) {
            return;
        }
        StorageManager3.StorageInfo storageInfo = StorageManager3.getStorageInfo();

        if (storageInfo != null) {
            // A zero total would make every ratio below meaningless, so nothing is updated.
            if (storageInfo.totalSize == 0) {
                return;
            }
            // Used space is total minus free; for example 64 GB total with 16 GB free gives 48 GB
            // used.
            long usedSize = storageInfo.totalSize - storageInfo.freeSize;

            String[] usedParts = SizeFormatter.splitSize(usedSize);
            String[] totalParts = SizeFormatter.splitSize(storageInfo.totalSize);
            String usedText = usedParts[0] + usedParts[1];
            String totalText = totalParts[0] + totalParts[1];
            String topStatus = getString(R.string.disk_use_status_number, usedText, totalText);
            String status = getString(R.string.disk_use_status, usedText, totalText);

            if (diskUseText != null) {
                // Html.fromHtml lets markup in the formatted string resources take effect.
                diskUseText.setText(Html.fromHtml(status));
            }

            if (diskUseTopText != null) {
                diskUseTopText.setText(Html.fromHtml(topStatus));
            }

            updateProgressBar(diskProgress, usedSize, storageInfo.totalSize);
            updateProgressBar(moveableDiskProgress, usedSize, storageInfo.totalSize);
        }
    }

    private void refreshScanResult() {
        if (scanTask == null) {
            return;
        }
        // Fetches the result registered under id 13 anew on each refresh.
        JunkScanResult4 result = scanTask.createResult();
        if (result == null) {
            return;
        }
        // Once loaded, the three labels show the total, cache and residue sizes, and their rows
        // become clickable with this fragment as listener.
        if (result.isLoaded()) {

            picText.setText(SizeFormatter2.formatSize(result.getTotalSize()));
            picLayout.setOnClickListener(this);

            videoText.setText(SizeFormatter2.formatSize(result.getCacheSize()));
            videoLayout.setOnClickListener(this);

            audioText.setText(SizeFormatter2.formatSize(result.getResidueSize()));
            audioLayout.setOnClickListener(this);
        } else {
            // While loading, a fixed placeholder is shown and the click listeners are removed, so
            // unfinished rows can't be opened.
            picText.setText("正在扫描");
            picLayout.setOnClickListener(null);
            videoText.setText("正在扫描");
            videoLayout.setOnClickListener(null);
            audioText.setText("正在扫描");
            audioLayout.setOnClickListener(null);
        }
        // The file row follows its own readiness flag, so it can switch independently of the other
        // three.
        if (result.isSelectionReady()) {
            fileText.setText(SizeFormatter2.formatSize(result.getSelectedSize()));
            fileLayout.setOnClickListener(this);
        } else {
            fileText.setText("正在扫描");
            fileLayout.setOnClickListener(null);
        }
    }

    private void startScan() {
        // Task 13 is run in ScanManager before the local task, which reads the result under the
        // same id, is started.
        ScanManager.runTask(13);

        if (scanTask != null) {
            scanTask.start();
        }
    }

    private void updateProgressBar(ProgressBar progressBar, long used, long total) {
        if (progressBar != null && total != 0) {

            progressBar.setMax(100);

            // Float division gives the used share, which is truncated to a whole percent: 48 of 64
            // gives 0.75, shown as 75, and 0.999 becomes 99.
            float ratio = ((float) used) / ((float) total);
            progressBar.setProgress((int) (ratio * 100.0f));
        }
    }

    @Override 
    protected void lazyLoad(LayoutInflater layoutInflater, View view, Bundle bundle, boolean firstShow) {
        super.lazyLoad(layoutInflater, view, bundle, firstShow);
        // Asks again only on a later show (onLazyLoad asks on the first) and while no grant has
        // been recorded.
        if (!firstShow && !permissionGranted) {

            PermissionPrivacyHelper.requestStoragePermission(getActivity(), new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> denied, List<String> nonShowRationale) {
                    ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onPermissionsGranted(List<String> granted) {
                    // The grant may arrive after the fragment was detached; then the scan doesn't
                    // start and the grant isn't recorded.
                    if (PhoneSpaceFragmentNew.this.isAdded()) {
                        startScanFromAccessor(PhoneSpaceFragmentNew.this);
                        setPermissionGranted(PhoneSpaceFragmentNew.this, true);
                    }
                }
            });
        }
        refreshDiskUsage();
        refreshScanResult();
        // On each show, false is passed to the holder's top-right icon and top visibility updates
        // when a holder is set.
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
            public void onPermissionsDenied(List<String> denied, List<String> nonShowRationale) {
                ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
            }

            @Override
            public void onPermissionsGranted(List<String> granted) {
                if (PhoneSpaceFragmentNew.this.isAdded()) {
                    startScanFromAccessor(PhoneSpaceFragmentNew.this);
                    setPermissionGranted(PhoneSpaceFragmentNew.this, true);
                }
            }
        });
    }

    @Override 
    public void allScanCompleted() {
        // Task callbacks can arrive after detach, so views are refreshed only while the fragment
        // is added.
        if (!isAdded()) {
            return;
        }
        refreshScanResult();
    }

    @Override 
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation, so a grant is never carried over to a new instance.
        permissionGranted = false;
        scanTask = new PhoneSpaceScanTask(this);
    }

    @Override 
    public void onDestroy() {
        super.onDestroy();
        if (scanTask != null) {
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
        if (!isAdded()) {
            return;
        }
        refreshScanResult();
    }

    @Override 
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
