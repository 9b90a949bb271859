/*
 * Hosts the permission scan result screen. It first shows AppPermissionCleanFragment under an
 * orange header, and when that fragment reports onCleanOver it turns the header blue and slides
 * AppPermissionCleanOverFragment up into the same container. maskView and titleBar are recolored
 * at each of these steps, and adjustStatusBar also resizes maskView into a spacer the height of
 * the status bar. onCreate runs initViews, then adjustStatusBar, then showCleanFragment, so the
 * orange set last replaces the red from initViews.
 */
package com.zenretec.ui.apppermissionclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.core.ActivityUtils3;
import com.app.core.ScreenUtils;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.widget.TitleBar;

public class AppPermissionCleanActivity extends BaseActivity implements AppPermissionScanListener {

    private View maskView;
    private TitleBar titleBar;
    private FrameLayout container;

    private void showCleanFragment() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundResource(R.color.clean_bg_orange);
        }

        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundResource(R.color.clean_bg_orange);
        }

        AppPermissionCleanFragment fragment = new AppPermissionCleanFragment();
        fragment.setListener(this);
        // replace swaps out whatever fragment fl_container holds. commitAllowingStateLoss lets the
        // commit go ahead even after state has been saved, but then the commit is left out of that
        // saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, "cleanFragment").commitAllowingStateLoss();
    }

    private void initViews() {
        maskView = findViewById(R.id.mask_view);
        maskView.setBackgroundResource(R.color.clean_bg_red);
        titleBar = findViewSafely(R.id.title_bar);
        container = findViewSafely(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onBackClick);
    }

    private void adjustStatusBar() {
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        // When no status bar height is reported, the bar is left as it is and maskView keeps its
        // height from the layout.
        if (statusBarHeight <= 0) {
            return;
        }

        StatusBarUtils2.setTransparentStatusBar(AppPermissionCleanActivity.this, true);
        StatusBarUtils2.setLightStatusBar(AppPermissionCleanActivity.this, false);

        maskView = findViewById(R.id.mask_view);
        // This cast needs mask_view's parent in the layout to be a LinearLayout. Example: a 72 px
        // status bar makes the mask exactly 72 px tall, so the content starts below the
        // transparent bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onScanFinish() {

    }

    public void showCleanOver(boolean animator) {
        if (container == null) {
            return;
        }

        AppPermissionCleanOverFragment cleanOverFragment = AppPermissionCleanOverFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, cleanOverFragment, "AppPermissionCleanOverFragment").commitAllowingStateLoss();
        if (!animator) {
            container.setVisibility(View.VISIBLE);
            return;
        }

        // Slides the container from one full screen height below its resting place up to 0 over
        // 600 ms. The container becomes visible only when the animation starts.
        ObjectAnimator animation = ObjectAnimator.ofFloat(container, "translationY", ScreenUtils.getScreenHeight(this), 0);
        animation.setDuration(600);
        animation.addListener(new AnimatorListenerAdapter() {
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
            animation.start();
        }
        catch (Throwable throwable) {
            // If starting the animation throws, the container is put straight back at its resting
            // position without animating.
            container.setTranslationY(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_permission_clean);
        initViews();
        adjustStatusBar();
        showCleanFragment();
    }

    @Override
    public void onCleanOver() {
        // Returns here when ActivityUtils3.isActivityInvalid reports this activity, so no
        // recoloring or fragment transaction is tried on it.
        if (ActivityUtils3.isActivityInvalid(this)) {
            return;
        }

        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundResource(R.color.main_blue);
        }

        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundResource(R.color.main_blue);
        }
        showCleanOver(true);
    }
}
