/*
 * Shows progress while a big-file scan runs and opens the cleaning screen once the scan ends. It
 * creates a presenter with itself as the view. The presenter reports sizes through updateData()
 * and signals the end through scanCompleted(), which starts BigFileCleanActivity and finishes this
 * screen. The presenter is stopped and released when the activity is destroyed.
 */
package com.zenretec.ui.bigfileclean;

import android.content.Intent;
import android.os.Bundle;

import com.app.core.AppContextHolder;
import com.app.core.BigFileCleanPresenter;
import com.app.core.ActivityUtils3;
import com.app.core.ScanManager;
import com.app.core.SizeFormatter;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.widget.NumberRollTextView;

public class BigFileScanActivity extends BaseActivity implements BigFileCLeanView {
    private BigFileCleanPresenter scanner;
    private NumberRollTextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_file_scan);
        initProgressView();
        applyStatusBarLayout();
        ScanManager.runTask(11);
        startScan();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
            .setActionId("show")
            .setType("bigfile")
            .setPageName("cartoon")
            .build());

    }

    private void initProgressView() {
        progressText = findViewById(R.id.tv_scan_progress);
    }

    private void startScan() {
        scanner = new BigFileCleanPresenter(this);
        scanner.start();
    }

    private void openCleanActivity() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        // No extras are passed to the cleaning screen.
        startActivity(new Intent(this, BigFileCleanActivity.class));
        // Finishing takes the scan screen off the back stack, so Back from the cleaning screen
        // does not return here.
        finish();
    }

    public static void launch() {
        Intent intent = new Intent(AppContextHolder.getContext(), BigFileScanActivity.class);
        // Started from the application context instead of an activity, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            // Stops the scan presenter and drops the reference when the screen goes away.
            scanner.stop();
            scanner = null;
        }
    }

    @Override
    public void updateData(long size) {
        if (progressText != null) {
            // The raw byte count is shown as formatted size text.
            progressText.setText(SizeFormatter.formatSize(size));
        }
    }

    @Override
    public void scanCompleted() {
        openCleanActivity();
    }

    private void applyStatusBarLayout() {
        //添加沉浸式  插入状态栏  设置颜色
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        // Without a status bar height, the status bar is left untouched.
        if (statusBarHeight <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
    }
}
