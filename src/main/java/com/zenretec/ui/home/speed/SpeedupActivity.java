/*
 * Hosts the speed-up screen. onCreate styles the window and status bar, wires the back icon and
 * title as exits, then reads the last speed-up finish time from CleanPrefs. If that was under ten
 * minutes ago, it jumps straight to DeepOptimizeActivity as already completed and finishes itself.
 * Otherwise it shows SpeedupFragment and records the page-enter time. Back and exit clicks log a
 * "return" event carrying SpeedupFragment.pageState, a static field the fragment updates as it
 * moves through its stages.
 */
package com.zenretec.ui.home.speed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.app.core.CleanPrefs;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.deepclean.DeepOptimizeActivity;

public class SpeedupActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout titleBar;

    private void setupWindowFlags() {
        // 由窗口绘制系统栏背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Android ignores setStatusBarColor while FLAG_TRANSLUCENT_STATUS is set, so the flag is
        // cleared before the transparent colour is applied.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 设置透明状态栏
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // 状态栏使用深色字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        StatusBarUtils2.setStatusBarTint(SpeedupActivity.this);
    }

    @Override
    public void onBackPressed() {
        // The event is logged after the default back handling, using whatever stage pageState
        // holds at that moment.
        super.onBackPressed();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("speed")
                .setType("return")
                .setColumn1(SpeedupFragment.pageState)
                .build());
    }

    @Override
    public void onClick(View v) {
        // Only these two views register this listener, so the check only filters out a null view.
        // Any click that reaches here finishes the activity.
        if (v != null && (v.getId() == R.id.tv_title || v.getId() == R.id.iv_top_back)) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("speed")
                    .setType("return")
                    .setColumn1(SpeedupFragment.pageState)
                    .build());
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        setupWindowFlags();
        StatusBarUtils2.setTransparentStatusBar(this, true);
        titleBar = findViewById(R.id.ll_titlebar);
        StatusBarUtils2.addStatusBarPadding(titleBar);

        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);

        // 检查加速完成后是否10分钟内，如果是则直接跳转到加速完成界面
        long speedUpFinishTime = CleanPrefs.getSpeedUpFinishTime();
        long currentTime = System.currentTimeMillis();
        // A finish 3 minutes ago gives 180000 ms, which is under the 600000 ms cooldown, so the
        // completed screen opens. A finish time later than now gives a negative difference, which
        // also counts as inside the cooldown.
        long timeDiff = currentTime - speedUpFinishTime;
        long cleanCooldownTime = 10 * 60 * 1000; // 10分钟

        if (timeDiff < cleanCooldownTime) {
            // 直接跳转到加速完成界面
            Intent intent = new Intent(this, DeepOptimizeActivity.class);
            intent.putExtra("clean_completed", true);
            startActivity(intent);
            // Passing zero animations before and after finish suppresses both the enter and the
            // exit transition, so the redirect looks instant.
            overridePendingTransition(0, 0);
            this.finish();
            overridePendingTransition(0, 0);
            // Returning here means no fragment is attached and no enter time is recorded.
            return;
        }

        // 显示SpeedupFragment
        SpeedupFragment fragment = SpeedupFragment.newInstance();
        super.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();

        // The enter time is recorded only on the path that actually shows the scan page.
        CleanPrefs.recordSpeedOnPageEnterTime();
    }
}
