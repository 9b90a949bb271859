/*
 * Hosts the privacy leak risk scan. After a VIP check, it places a scan fragment in the container,
 * and when that fragment reports it is done, it swaps in a result fragment that slides up. The
 * activity also observes scan task 9 through ScanManager: it shows a spinner while the task runs
 * and hides it once the task is reported finished. The subscription made in onCreate is removed in
 * onDestroy.
 */
package com.zenretec.ui.leakagerisk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.app.core.ActivityUtils3;
import com.app.core.AnimationHelper;
import com.app.core.BackgroundExecutor;
import com.app.core.DeepLinkRouter;
import com.app.core.ScanManager;
import com.app.core.ScreenUtils;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.widget.TitleBar;

public class LeakageRiskActivity extends BaseActivity implements LeakageRiskScanListener, ScanTaskObserver {

    private TitleBar titleBar;
    private FrameLayout container;
    private View animView;
    private View maskView;
    /**
     * Status callbacks read this flag, and the posted main-thread task writes it, hence volatile.
     * It is set once the spinner starts and this class never clears it, so later unfinished
     * statuses do not post another start.
     */
    private volatile boolean animStarted;
    private int maskHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Users who fail the VIP check leave before any layout, subscription or fragment is set
        // up.
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            finish();
            return;
        }
        setContentView(R.layout.activity_leakage_risk);
        initViews();
        adjustMaskHeight();
        ScanManager.subscribe(9, this);
        // After recreation, the fragment manager restores the scan fragment as a new instance
        // whose listener field is empty, so it is re-wired here. A restored fragment also means
        // the add below must be skipped, or a second scan fragment would stack in the container.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (current instanceof LeakageRiskScanFragment) {
            ((LeakageRiskScanFragment) current).setListener(this);
        }
        if (current != null) return;
        LeakageRiskScanFragment scanFragment = new LeakageRiskScanFragment();
        scanFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, scanFragment, "leakageRiskScanFragment").commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animView != null) {
            animView.clearAnimation();
        }
        // Pairs with the subscribe in onCreate, so ScanManager stops calling back into a destroyed
        // activity.
        ScanManager.unsubscribe(9, this);
    }

    @Override
    public void onShowOverState() {
        // The scan fragment calls this from a posted task, so the activity may already be
        // finishing; in that case the fragment transaction is skipped.
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        showOverFragment(true);
    }

    /**
     * Replaces whatever sits in the container with the result fragment. With isShowAnim, the
     * container slides up from below the screen: on a screen 1920 px tall, translationY goes from
     * 1920 to 0 over 600 ms, and the container is set visible when the animation starts.
     */
    public void showOverFragment(boolean isShowAnim) {
        if (container == null) {
            return;
        }
        LeakageRiskOverFragment overFragment = new LeakageRiskOverFragment();
        // commitAllowingStateLoss lets the swap run even after onSaveInstanceState, but the
        // transaction can then be lost if state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, overFragment, "leakageRiskOverFragment").commitAllowingStateLoss();
        if (!isShowAnim) {
            container.setVisibility(View.VISIBLE);
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, "translationY", ScreenUtils.getScreenHeight(this), 0);
        objectAnimator.setDuration(600);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (container == null) {
                    return;
                }
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        try {
            objectAnimator.start();
        } catch (Throwable ignore) {
            // Fall back to the final position when the animation cannot be started
            container.setTranslationY(0);
        }
    }

    /**
     * Called on each change of task 9, with all view work posted to the main thread. A finished
     * task hides the spinner; an unfinished one starts it unless it has already been started.
     */
    @Override
    public void onScanTaskStatusChange() {
        boolean isFinished = ScanManager.isScanFinished(9);
        if (isFinished) {
            BackgroundExecutor.runOnMainThread(this::hideAnimView);
        } else {
            if (!animStarted) {
                BackgroundExecutor.runOnMainThread(this::showAnimView);
            }
        }
    }


    private void initViews() {
        animView = findViewSafely(R.id.anim_view);
        maskView = findViewById(R.id.mask_view);
        titleBar = findViewSafely(R.id.title_bar);
        container = findViewSafely(R.id.fl_container);
    }

    private void showAnimView() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        // The spinner starts only when no view animation is attached, so repeated posts do not
        // restart a running one; clearAnimation in hideAnimView resets this check.
        if (animView != null && animView.getAnimation() == null) {
            animView.setVisibility(View.VISIBLE);
            AnimationHelper.startSpinner(this, animView);
            animStarted = true;
        }
    }

    private void hideAnimView() {
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }
        if (animView != null) {
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
        }
    }

    /**
     * With a positive status bar height, this makes the status bar transparent and non-light, then
     * sizes mask_view to that height (a 72 px bar gives a 72 px mask). A zero or negative height
     * leaves the status bar and the mask as laid out.
     */
    private void adjustMaskHeight() {
        int heightSta = StatusBarUtils2.getStatusBarHeight();
        if (heightSta <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        maskHeight = heightSta;

        View mask = super.findViewById(R.id.mask_view);
        // Precondition: mask_view must exist and sit inside a LinearLayout, or this cast or the
        // call before it fails.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mask.getLayoutParams();
        layoutParams.height = heightSta;
        mask.setVisibility(View.VISIBLE);
        mask.setLayoutParams(layoutParams);
    }
}
