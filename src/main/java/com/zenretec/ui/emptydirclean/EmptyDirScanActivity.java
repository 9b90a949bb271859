/*
 * Hosts the scan screen. On a fresh start it adds EmptyDirScanFragment, starts scan task 15 and
 * logs a show event. When the fragment calls onScanFinish, the activity opens
 * EmptyDirCleanActivity and finishes itself. On recreation it reattaches itself as listener to the
 * restored fragment and reruns task 15 only if ScanManager still reports the task in its initial
 * state. start() launches the activity from any context.
 */
package com.zenretec.ui.emptydirclean;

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

public class EmptyDirScanActivity extends BaseActivity implements EmptyDirScanListener {
    private void initExtra() {

    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }

        final Intent intent = new Intent(context, EmptyDirScanActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClean(long cleanedSize, ArrayList<FileEntry> cleanItems) {

    }

    @Override
    public void onScanFinish() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }

        // finish() follows startActivity, so going back from the clean screen does not return to
        // the scan screen.
        Intent intent = new Intent(this, EmptyDirCleanActivity.class);
        startActivity(intent);
        finish();
    }

    private void addScanFragment() {
        EmptyDirScanFragment fragment = new EmptyDirScanFragment();
        fragment.setScanListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, "ScanFragment").commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_dir_scan);
        initExtra();
        applyStatusBarPadding();
        if (savedInstanceState != null) {
            // The restored fragment is a new instance without the listener field, so the listener
            // has to be set again here.
            EmptyDirScanFragment restoredFragment = (EmptyDirScanFragment) getSupportFragmentManager()
                    .findFragmentByTag("ScanFragment");
            if (restoredFragment != null) {
                restoredFragment.setScanListener(this);
                // After a process restore task 15 has not run in this process yet.
                if (ScanManager.isInInitStatus(15)) {
                    ScanManager.runTask(15);
                }
                // Returning here avoids adding a second fragment, starting the task a second time,
                // or logging the show event again.
                return;
            }
        }
        addScanFragment();
        ScanManager.runTask(15);
        StatisticEvent event = new StatisticEvent.Builder().setActionId("show").setType("emptyDir").setPageName("cartoon").build();
        StatisticSpec.sendNewEvent(event);
    }

    private void applyStatusBarPadding() {
        int height = StatusBarUtils2.getStatusBarHeight();
        if (height <= 0) {
            return;
        }

        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
    }
}
