/*
 * Entry screen for lag optimization. After the checkVip gate, onCreate forwards straight to
 * LagClearOverActivity when the last full run in this process started under 30 minutes ago.
 * Otherwise it records the new start time and shows LagOptimizeFragment in the container. Showing
 * the page and leaving it through back each send a statistic event.
 */
package com.zenretec.ui.lag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.app.core.CleanPrefs;
import com.app.core.DeepLinkRouter;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

public class LagOptimizeActivity extends ImmersiveActivity {


    /**
     * Start time of the last full run, kept only for the life of the process. It begins at 0, so
     * the first entry plays the full flow; if the clock moves backwards, the negative difference
     * also counts as recent.
     */
    private static long lastOptimizeTime;
    private TitleBar titleBar;
    private FrameLayout container;


    //跳过动画进入结果界面
    private static final int AnimInterval = 30 * 60 * 1000;


    private void initViews() {
        titleBar = findViewById(R.id.title_bar_layout);
        container = findViewById(R.id.fl_container);

        titleBar.setOnTitleClickListener(this::onBackClick);
        titleBar.setTitle("卡慢优化");
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent_background));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.lag_optimize_head;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticEvent event = new StatisticEvent.Builder().setActionId("click").setType("slowOptimize").setPageName("returnbar").build();
        StatisticSpec.sendNewEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        immersiveEnabled = false;
        super.onCreate(savedInstanceState);
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            finish();
            return;
        }
        setTransparentStatusBar();
        StatusBarUtils2.setTransparentStatusBar(this, true);
        //距离上次进入不到30分钟跳过动画
        if ((System.currentTimeMillis() - lastOptimizeTime) < AnimInterval) {
            // The forwarded count is the one stored in CleanPrefs, not a freshly computed value.
            Intent intent = new Intent(this, LagClearOverActivity.class);
            intent.putExtra(LagClearOverActivity.EXTRA_APP_COUNT, CleanPrefs.getLastLagApp());
            startActivity(intent);
            finish();
            return;
        }
        // Set only on the full path, so redirected visits do not extend the 30-minute window.
        lastOptimizeTime = System.currentTimeMillis();
        setContentView(R.layout.activity_lag_optimize);
        initViews();
        StatusBarUtils2.addStatusBarPadding(titleBar);
        container.setVisibility(View.VISIBLE);
        addFragment(R.id.fl_container, LagOptimizeFragment.newInstance());
        StatisticEvent event = new StatisticEvent.Builder().setActionId("show").setType("slowOptimize").setPageName("slowOptimizeDetail").build();
        StatisticSpec.sendNewEvent(event);

    }
}
