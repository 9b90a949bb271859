/*
 * Shows a scanning text that steps through three items and then opens the home tab with a fixed
 * notification value, or goes home at once with the launch intent when skip is tapped.
 * NavigationActivity starts it through startProtectionGuide. onCreate shows step 0 and marks the
 * guide as shown, and a main-looper Handler moves on one item per delayed message. Leaving the
 * screen clears the handler's queue so no pending step fires later.
 */
package com.zenretec.ui.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.core.CleanPrefs;
import com.app.core.LaunchHelper;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.home.HomeTabActivity;

/**
 * 保护引导页 Activity
 * 首次冷启动时展示保护功能引导，
 * 展示"安全扫描"动画后跳转首页
 */
public class ProtectionGuideActivity extends ImmersiveActivity {

    /** 扫描总时长（毫秒） */
    private static final long SCAN_TOTAL_DURATION_MS = 4000L;

    /** 扫描步骤完成消息 */
    private static final int SCAN_STEP_MESSAGE = 4000;

    /** 当前显示的扫描项索引 */
    private int currentIndex;

    /** 扫描动画文字控件 */
    private TextView scanningText;

    /** 扫描项文字列表 */
    private String[] scanItems = {"手机支付安全", "上网环境安全", "手机隐私安全"};

    /**
     * 扫描动画 Handler
     * 按扫描项数均分时间逐项展示，完成后跳转首页
     */
    private Handler scanHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_STEP_MESSAGE:
                    // With three items and 4000 ms, items show at about 0, 1333 and 2666 ms, and
                    // home opens at about 3999 ms once index 2 is passed.
                    if (currentIndex + 1 < scanItems.length) {
                        displayScanStep(currentIndex + 1);
                    } else {
                        launchHomeWithNotification();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void releaseAndFinish() {
        if (scanHandler != null) {
            // Dropping queued steps stops a pending message from opening home a second time after
            // skip.
            scanHandler.removeCallbacksAndMessages(null);
            scanHandler = null;
        }
        finish();
    }

    /**
     * 启动首页并传递保护引导通知
     */
    private void launchHomeWithNotification() {
        // A new intent is used, so the original launch extras are not passed on; only notification
        // 28 is sent.
        Intent intent = new Intent();
        intent.setClass(this, com.zenretec.ui.home.HomeTabActivity.class);
        intent.putExtra("notification", 28);
        LaunchHelper.startHomeTabFromActivity(this, intent);
        releaseAndFinish();
    }

    /**
     * 启动首页（跳过引导动画，直接跳转）
     */
    private void launchHomeWithIntent() {
        Intent intent = getIntent();
        // Reuses the launch intent, so extras merged by NavigationActivity still reach the home
        // tab.
        intent.setClass(this, HomeTabActivity.class);
        LaunchHelper.startHomeTabFromActivity(this, intent);
        releaseAndFinish();
    }

    /**
     * 启动保护引导页的静态工具方法
     */
    public static void startProtectionGuide(Context context, Intent intent) {
        if (context != null) {
            if (intent != null) {
                intent.setClass(context, ProtectionGuideActivity.class);
                // NEW_TASK lets a non-Activity context start this page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 显示指定索引扫描项的进度文字，结束时发送延迟消息轮转到下一项
     */
    private void displayScanStep(int step) {
        // The modulo keeps the index within the three items.
        currentIndex = step % scanItems.length;
        scanningText.setText("正在扫描：" + scanItems[currentIndex]);
        // Integer division gives 4000 / 3 = 1333 ms per step.
        long delayMs = SCAN_TOTAL_DURATION_MS / scanItems.length;
        scanHandler.sendEmptyMessageDelayed(SCAN_STEP_MESSAGE, delayMs);
    }

    /**
     * 初始化控件：绑定扫描文字、跳过按钮，启动扫描动画
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersiveEnabled = false;
        super.onCreate(savedInstanceState);
        statusBarTintEnabled = false;
        StatusBarUtils2.setTransparentStatusBar(this, true);
        setContentView(R.layout.activity_protection_guide);
        scanningText = findViewSafely(R.id.tv_scanning);
        findViewAndSetClick(R.id.tv_skip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHomeWithIntent();
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click").setType("skip").setPageName("second").build());
            }
        });
        displayScanStep(0);
        // Once marked, routeIntent in NavigationActivity no longer picks the guide.
        CleanPrefs.markProtectionGuideShowed();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show").setType("guide").setPageName("second").build());
    }

    @Override
    protected void onDestroy() {
        if (scanHandler != null) {
            // Covers exits other than skip or completion, such as system finish, where
            // releaseAndFinish did not run.
            scanHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
