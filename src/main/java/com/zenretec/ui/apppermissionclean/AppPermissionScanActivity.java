/*
 * Runs scan task 10 behind AppPermissionScanFragment, and when the scan reports it has finished,
 * opens AppPermissionCleanActivity and closes itself. Entry depends on DeepLinkRouter.checkVip,
 * and a failed check finishes the activity before any layout is set. When state is restored, the
 * existing fragment is reused and its listener set again instead of adding a second fragment.
 */
package com.zenretec.ui.apppermissionclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.core.DeepLinkRouter;
import com.app.core.ActivityUtils3;
import com.app.core.ScanManager;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;

public class AppPermissionScanActivity extends BaseActivity implements AppPermissionScanListener {

    private void initPlaceholder() {
    }

    private void showScanFragment() {
        AppPermissionScanFragment fragment = new AppPermissionScanFragment();
        fragment.setScanListener(this);
        // The fragment is added rather than replaced, so calling this again would stack another
        // fragment in the container. onCreate avoids that when it restores state.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, "ScanFragment").commitAllowingStateLoss();
    }

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppPermissionScanActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void adjustStatusBar() {
        if (StatusBarUtils2.getStatusBarHeight() <= 0) {
            return;
        }

        StatusBarUtils2.setTransparentStatusBar(AppPermissionScanActivity.this, true);
        StatusBarUtils2.setLightStatusBar(AppPermissionScanActivity.this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            finish();
            return;
        }

        setContentView(R.layout.activity_app_permission_scan);
        initPlaceholder();
        adjustStatusBar();
        if (savedInstanceState != null) {
            AppPermissionScanFragment restoredFragment = (AppPermissionScanFragment) getSupportFragmentManager()
                    .findFragmentByTag("ScanFragment");
            if (restoredFragment != null) {
                // The listener is set again on the restored fragment so that the scan's completion
                // reaches this activity instance.
                restoredFragment.setScanListener(this);
                // After a process restore task 10 has not run in this process yet.
                if (ScanManager.isInInitStatus(10)) {
                    ScanManager.runTask(10);
                }
                // Returning here skips showScanFragment and the show statistic, which belong to a
                // first creation only.
                return;
            }
        }
        showScanFragment();
        ScanManager.runTask(10);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                                           .setActionId("show")
                                           .setType("safe")
                                           .setPageName("cartoon")
                                           .build());
    }

    @Override
    public void onScanFinish() {
		if (ActivityUtils3.isActivityInvalid(this)) {
			return;
		}

        // The result screen is opened first, and this activity then finishes, so back does not
        // return to the scan.
        startActivity(new Intent(this, AppPermissionCleanActivity.class));
        finish();
    }

    @Override
    public void onCleanOver() {

    }
}
