/*
 * Hosts the network-speed flow: it loads NetworkSpeedFragment into the container and listens on
 * EventBus for SelectableItem events. An event labelled netAcceleration sets, through its selected
 * flag, whether a back press sends a click statistic for the cleanFinish page. The bus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.zenretec.ui.networkspeed;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.app.core.SelectableItem;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网速加速activity
 */
public class NetworkSpeedActivity extends ImmersiveActivity {

    private boolean shouldReportBack;

    @Override
    protected int getStatusBarColorRes() {
        return R.color.color_net_test_head;
    }

    /**
     * The light-status-bar flag makes status bar icons dark. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
     * required for setStatusBarColor to take effect.
     */
    public void applyStatusBarColor(int color) {
        int statusBarUiFlag = getBaseSystemUiFlags();
        statusBarUiFlag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//状态栏字体为深色
        getWindow().getDecorView().setSystemUiVisibility(statusBarUiFlag);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);

        StatusBarUtils2.setStatusBarTint(this);
    }

    @Override
    public void onBackPressed() {
        // This stays false until the result fragment posts its event, so back presses earlier in
        // the flow send nothing.
        if (shouldReportBack) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("netAcceleration")
                    .setPageName("cleanFinish")
                    .setPosition("back").build());
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_network_speed);
        EventBus.getDefault().register(this);
        NetworkSpeedFragment newFragment = NetworkSpeedFragment.newInstance();
        // commitAllowingStateLoss does not throw if the state has already been saved, at the cost
        // that the transaction may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so shouldReportBack is only written
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem item) {
        if (item == null) {
            return;
        }
        String type = item.label;
        // Events with any other label are ignored.
        if ("netAcceleration".equals(type)) {
            shouldReportBack = item.selected;
        }
    }
}
