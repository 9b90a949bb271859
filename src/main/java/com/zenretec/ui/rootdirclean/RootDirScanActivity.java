/*
 * Shows the scan animation while scan task 14 runs, then hands over to RootDirCleanActivity. The
 * scan fragment reports back through onScanFinish, after which this screen starts the clean screen
 * and closes. On a state restore the existing fragment is reused and only its listener is set
 * again.
 */
package com.zenretec.ui.rootdirclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.core.ActivityUtils3;
import com.app.core.FileEntry;
import com.app.core.ScanManager;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 根目录文件扫描动画过程
 */
public class RootDirScanActivity extends BaseActivity implements RootDirScanListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root_dir_scan);

        initPlaceholder();

        applyStatusBarPadding();

        // On recreate the fragment manager already holds the scan fragment, but its listener field
        // is not restored, so it is reattached and no second fragment is added.
        if (savedInstanceState != null) {
            RootDirScanFragment restoredFragment = (RootDirScanFragment) getSupportFragmentManager()
                    .findFragmentByTag("ScanFragment");
            if (restoredFragment != null) {
                restoredFragment.setListener(this);
                // After a process restore task 14 has not run in this process yet.
                if (ScanManager.isInInitStatus(14)) {
                    ScanManager.runTask(14);
                }
                return;
            }
        }

        // Fresh start: add the fragment, start the scan task, then log the show event.
        addScanFragment();

        ScanManager.runTask(14);

        // 埋点
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("rootDir")
                        .setPageName("cartoon")
                        .build()
        );
    }

    private void initPlaceholder() {

    }

    private void addScanFragment() {
        RootDirScanFragment rootDirScanFragment = new RootDirScanFragment();
        rootDirScanFragment.setListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_container, rootDirScanFragment, "ScanFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; a null context does
     * nothing.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RootDirScanActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Left empty; cleaning is handled by RootDirCleanActivity.
     */
    @Override
    public void onClean(long totalSize, ArrayList<FileEntry> selectedItems) {

    }

    @Override
    public void onScanFinish() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        // Finishing removes this screen, so going back from the clean screen does not return to
        // the scan animation.
        startActivity(new Intent(this, RootDirCleanActivity.class));
        finish();
    }

    /**
     * Unlike the clean screen, no mask view is resized here.
     */
    private void applyStatusBarPadding() {
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        if (statusBarHeight <= 0) {
            return;
        }

        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
    }
}
