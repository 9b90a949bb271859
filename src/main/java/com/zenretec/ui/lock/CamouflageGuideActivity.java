/*
 * Guides the user into turning on the app lock. After a VIP check, it shows two demo images and a
 * button that steps through permission screens. It jumps straight to CCActivity instead when not
 * in pure-show mode and SocialAppFilter's feature is on. Each step opens a settings screen, sets a
 * waiting flag and starts a TimerWorkMonitor, and onResume reads the flags to decide whether to
 * run the next step. The chain ends by launching CCActivity for a result, and a matching result
 * closes this screen.
 */
package com.zenretec.ui.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.core.AccessibilityChecker;
import com.app.core.AccessibilityUtils2;
import com.app.core.ActivityRestartCallback;
import com.app.core.DeepLinkRouter;
import com.app.core.ImageLoader;
import com.app.core.NetworkUtils;
import com.app.core.ScreenState;
import com.app.core.SocialAppFilter;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.monitor.TimerWorkMonitor;

import ex.f.CCActivity;

import java.util.concurrent.TimeUnit;

public class CamouflageGuideActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Intent extra: when true, the guide is only displayed, its bottom layout is hidden and the
     * direct jump to CCActivity is skipped.
     */
    public static final String KEY_TYPE_PURE_SHOW = "key_type_pure_show";
    /**
     * After startPermissionCheck, at most one of these flags is true; it marks which settings
     * screen the user was sent to.
     */
    private boolean waitingAccessibility;
    private boolean waitingUsageAccess;
    private CapsuleButton button;
    private TimerWorkMonitor accessibilityMonitor;
    private TimerWorkMonitor usageMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            finish();
            return;
        }
        setContentView(R.layout.activity_camouflage_guide);
        Intent intent = getIntent();
        // A null intent or a missing extra counts as not pure show.
        boolean isPureShow = intent != null && intent.getBooleanExtra(KEY_TYPE_PURE_SHOW, false);
        if (!isPureShow && SocialAppFilter.isFeatureEnabled()) {
            startActivity(new Intent(this, CCActivity.class));
            finish();
            return;
        }
        initViews(isPureShow);
        StatisticSpec.sendNewEvent("show", "applock", "applockOpen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the button animation restarts, so returning from a settings screen can move
        // straight on to the next step.
        checkPermissionState();
        if (button != null) {
            button.getAnimHelper().startAnimation();
        }
    }


    /**
     * Paired with onResume, so the button animates only while the screen is visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (button != null) {
            button.getAnimHelper().stopAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (button != null) {
            button.getAnimHelper().stopAnimation();
        }
        // The monitors were built with callbacks that take this activity, so they are stopped here
        // to end their timing after destroy.
        if (accessibilityMonitor != null) {
            accessibilityMonitor.stop();
        }
        if (usageMonitor != null) {
            usageMonitor.stop();
        }
    }

    /**
     * Both codes must be 102, the request code used when launching CCActivity below; any other
     * result leaves the guide open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 102 && requestCode == 102) {
            finish();
        }
    }

    private void checkPermissionState() {
        // Both monitors are paused on every resume; a monitor runs again only if a step below
        // restarts it.
        if (usageMonitor != null) {
            usageMonitor.pause();
        }
        if (accessibilityMonitor != null) {
            accessibilityMonitor.pause();
        }
        // Usage access is checked first, so if both flags were set only that branch runs; with
        // neither flag set, nothing further happens.
        if (waitingUsageAccess) {
            if (!ScreenState.isUsageAccessGranted()) {
                startPermissionCheck();
            }
        } else if (waitingAccessibility) {
            if (AccessibilityUtils2.isAccessibilityEnabled(this)) {
                startPermissionCheck();
            }
        }
    }

    private void startPermissionCheck() {
        // Both flags are cleared first, so this method leaves at most one waiting flag set: the
        // one for the screen it opens.
        waitingAccessibility = waitingUsageAccess = false;
        if (ScreenState.isUsageAccessGranted()) {
            // Each monitor is created once and reused on later calls; its timeout of 5 minutes
            // converts to 300,000 ms.
            if (usageMonitor == null) {
                usageMonitor = new TimerWorkMonitor(new ActivityRestartCallback(this),
                        TimeUnit.MINUTES.toMillis(5), 200, true);
            }
            usageMonitor.start();
            ScreenState.requestUsageAccess(this);
            waitingUsageAccess = true;
        } else {
            boolean isServiceEnable = AccessibilityUtils2.isAccessibilityEnabled(this);
            if (!isServiceEnable) {
                if (accessibilityMonitor == null) {
                    accessibilityMonitor = new TimerWorkMonitor(new AccessibilityChecker(this),
                            TimeUnit.MINUTES.toMillis(5), 200, true);
                }
                accessibilityMonitor.start();
                AccessibilityUtils2.openAccessibilitySettings(this);
                waitingAccessibility = true;
            } else {
                // With the accessibility service already on, the last step launches CCActivity and
                // waits for its result in onActivityResult.
                startActivityForResult(new Intent(this, CCActivity.class), 102);
            }
        }
    }

    private void initViews(boolean isPureShow) {
        button = findViewAndSetClick(R.id.btn_clear, this);
        ImageView image1 = findViewSafely(R.id.iv_step_1);
        ImageView image2 = findViewSafely(R.id.iv_step_2);
        ImageLoader.loadImage(this, image1, R.drawable.applock_demonstrate_step1,
                R.drawable.applock_demonstrate_step1, true);
        ImageLoader.loadImage(this, image2, R.drawable.applock_demonstrate_step2,
                R.drawable.applock_demonstrate_step2, true);
        // Pure show hides the bottom layout; the button above is still looked up and wired.
        if (isPureShow) {
            findViewSafely(R.id.fl_bottom_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_clear) {
            // Each click restarts the step chain from its first check, whatever the waiting flags
            // held before.
            NetworkUtils.applyDaemonSwitch();
            startPermissionCheck();
            StatisticSpec.sendNewEvent("click", "applock", "applockOpen");
        }
    }
}
