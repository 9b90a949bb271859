/*
 * Runs the privacy-trace cleaning screen as three fragments swapped in turn inside fl_container: a
 * scan fragment, then a cleaning fragment, then a result fragment. The fragments move the flow
 * forward through the PrivacyTracesScanListener callbacks onShowCleaningStatus and
 * onShowCleanOverStatus, which this activity implements. The count passed to the first callback is
 * kept in selectedSize and later handed to the result fragment. Separately, the activity watches
 * scan task 8 through ScanManager and shows or hides a spinner view as that task runs or finishes.
 * The header starts red and turns main_blue once cleaning begins.
 */
package com.zenretec.ui.privacytraces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.app.core.ActivityUtils3;
import com.app.core.AnimationHelper;
import com.app.core.DisplayUtils;
import com.app.core.ScanManager;
import com.app.core.ScreenUtils;
import com.app.core.StatusBarUtils2;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.widget.TitleBar;

/**
 * 隐私清理的主页面
 */
public class PrivacyTracesActivity extends BaseActivity implements PrivacyTracesScanListener, ScanTaskObserver {

    private FrameLayout container;
    private View mAnimView;
    private int mMaskHeight;
    private View maskView;
    private TitleBar titleBar;
    private long selectedSize;
    /**
     * Read in onScanTaskStatusChange, which posts its work to the main thread, and written in
     * showAnimView on the main thread, so volatile makes the write visible to the reader.
     */
    private volatile boolean animShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_traces);
        initViews();
        initMaskView();

        // Paired with the unsubscribe in onDestroy, so a destroyed activity is not left registered
        // with ScanManager.
        ScanManager.subscribe(8, this);

        // After recreation the fragment manager restores the previous fragment but not its
        // listener, which is only set through a setter, so the listener is attached again here.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (current instanceof PrivacyTracesScanFragment) {
            ((PrivacyTracesScanFragment) current).setListener(this);
        } else if (current instanceof PrivacyTracesCleaningFragment) {
            ((PrivacyTracesCleaningFragment) current).setListener(this);
        }
        // A restored fragment already fills the container, and adding a new scan fragment would
        // stack a second one on top of it.
        if (current != null) return;

        PrivacyTracesScanFragment fragment = new PrivacyTracesScanFragment();
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment, "PrivacyTracesScanFragment")
                .commitAllowingStateLoss();
    }

    private void initViews() {
        mAnimView = findViewSafely(R.id.anim_view);
        maskView = findViewById(R.id.mask_view);
        maskView.setBackgroundResource(R.color.clean_bg_red);
        titleBar = (TitleBar) findViewSafely(R.id.title_bar);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.clean_bg_red));
        container = (FrameLayout) findViewSafely(R.id.fl_container);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAnimView != null) {
            mAnimView.clearAnimation();
        }
        ScanManager.unsubscribe(8, this);
    }

    @Override
    public void onScanTaskStatusChange() {
        // A finished task hides the spinner. Otherwise the spinner is started only if it has not
        // been shown yet, so repeated status changes do not restart it.
        if (ScanManager.isScanFinished(8)) {
            ThreadUtils.runOnMainThread(this::hideAnimView);
        } else if (!animShown) {
            ThreadUtils.runOnMainThread(this::showAnimView);
        }
    }

    private void scheduleAnimLayout() {
        if (mAnimView != null && mAnimView.getAnimation() == null) {
            mAnimView.postDelayed(this::adjustAnimHeight, 100);
        }
    }

    private void adjustAnimHeight() {
        if (ActivityUtils3.isActivityDestroyed(this)) return;
        if (mAnimView != null && mAnimView.getAnimation() == null && titleBar != null) {
            // The height covers the status-bar mask, 160dp and the title bar. For example, a 72px
            // mask, 160dp at density 3 (480px) and a 150px title bar give 702px.
            mAnimView.getLayoutParams().height = mMaskHeight + DisplayUtils.dpToPx(160.0F) + titleBar.getHeight();
            mAnimView.requestLayout();
        }
    }

    private void setBlueBackground() {
        if (maskView != null) {
            maskView.setBackgroundResource(R.color.main_blue);
        }
        if (titleBar != null) {
            titleBar.setBackgroundResource(R.color.main_blue);
        }
    }

    private void showAnimView() {
        if (ActivityUtils3.isActivityDestroyed(this)) return;
        // The getAnimation() null check keeps a running spinner from being started a second time.
        if (mAnimView != null && mAnimView.getAnimation() == null) {
            mAnimView.setVisibility(View.VISIBLE);
            AnimationHelper.startSpinner(this, mAnimView);
            animShown = true;
        }
    }

    private void hideAnimView() {
        if (ActivityUtils3.isActivityDestroyed(this)) return;
        if (mAnimView != null) {
            mAnimView.clearAnimation();
            mAnimView.setVisibility(View.GONE);
        }
    }

    private void initMaskView() {
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        // If the status-bar height is unknown, the status bar is left unchanged and mMaskHeight
        // stays 0.
        if (statusBarHeight <= 0) return;
        // With the status bar transparent, the mask view is sized to the status-bar height below
        // so it fills the space behind the status bar.
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        mMaskHeight = statusBarHeight;
        View maskView = super.findViewById(R.id.mask_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        params.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);
    }

    @Override
    public void onShowCleaningStatus(long size) {
        // The count is stored before the swap because showOverFragment later reads selectedSize,
        // not the fragment's arguments.
        setBlueBackground();
        selectedSize = size;
        FragmentManager fragmentManager = getSupportFragmentManager();
        PrivacyTracesCleaningFragment fragment = PrivacyTracesCleaningFragment.newInstance(size);
        fragment.setListener(this);
        fragmentManager.beginTransaction()
                .replace(R.id.fl_container, fragment, "PrivacyTracesCleaningFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onShowCleanOverStatus() {
        setBlueBackground();
        // true makes the result page slide in from the bottom instead of appearing in place.
        showOverFragment(true);
    }

    /**
     * 显示清理完成页面
     * */
    public void showOverFragment(boolean needAnimator) {
        // The fragment is replaced first, then the container is moved from one screen height below
        // its place (translationY = screen height) back to 0 over 600 ms. The container only
        // becomes visible when the animation starts.
        if (container == null) return;
        PrivacyTracesOverFragment fragment = PrivacyTracesOverFragment.newInstance(selectedSize);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment,
                "PrivacyTracesOverFragment").commitAllowingStateLoss();
        if (!needAnimator) {
            container.setVisibility(View.VISIBLE);
            return;
        }
        float height = (float) ScreenUtils.getScreenHeight(this);
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", height, 0);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (container == null) return;
                container.setVisibility(View.VISIBLE);
            }
        });
        try {
            animator.start();
        } catch (Throwable throwable) {
            // If start throws, the container is reset to its normal position so the result page is
            // not left shifted.
            container.setTranslationY(0);
        }
    }
}
