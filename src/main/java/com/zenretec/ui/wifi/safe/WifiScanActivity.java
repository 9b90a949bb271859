/*
 * Hosts the WiFi scan screen. onCreate closes the activity when DeepLinkRouter.checkVip refuses
 * it; otherwise it sets the layout, registers on the default EventBus and puts WifiScanFragment in
 * the container. SelectableItem events labelled "wifi" update scanFinished, which onBackPressed
 * reads to decide whether to send a back-click statistic before normal back handling.
 */
package com.zenretec.ui.wifi.safe;

import android.os.Bundle;

import com.app.core.DeepLinkRouter;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WiFi安全扫描
 */
public class WifiScanActivity extends ImmersiveActivity {

    private boolean scanFinished;

    @Override
    protected int getStatusBarColorRes() {
        return R.color.main_blue;
    }

    @Override
    public void onBackPressed() {
        // The statistic is sent only after a scan reported finished; back navigation proceeds
        // either way.
        if (scanFinished) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("wifi")
                    .setPageName("cleanFinish")
                    .setPosition("back")
                    .build());
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early skips the layout, EventBus registration and fragment.
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            finish();
            return;
        }
        clearLightStatusBar();
        setContentView(R.layout.activity_wifi_scan);
        // Paired with unregister in onDestroy, so events arrive only while the activity lives.
        EventBus.getDefault().register(this);
        WifiScanFragment fragment = WifiScanFragment.newInstance();
        // commitAllowingStateLoss commits even after state was saved; replace swaps out any
        // fragment restored into the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so scanFinished is written and read on the UI thread; a false
     * selected value sets it back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem item) {
        if (item != null && "wifi".equals(item.label)) {
            scanFinished = item.selected;
        }
    }
}
