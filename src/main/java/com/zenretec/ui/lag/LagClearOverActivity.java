/*
 * Shows the result screen after lag optimization. onCreate leaves at once when
 * DeepLinkRouter.checkVip fails. Otherwise it inflates the layout, and initViews posts showResult
 * to the container so it runs after the view is attached, skipping it if the activity is already
 * finishing. showResult stores the finish time, adds the result fragment with the app count from
 * the intent, and slides the container up from the bottom of the screen.
 */
package com.zenretec.ui.lag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.app.core.ActivityUtils3;
import com.app.core.CleanPrefs;
import com.app.core.DeepLinkRouter;
import com.app.core.ScreenUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

public class LagClearOverActivity extends ImmersiveActivity {

    /**
     * Intent extra that carries the app count handed to the result fragment.
     */
    public static final String EXTRA_APP_COUNT = "extra_app_count";
    private TitleBar titleBar;
    private FrameLayout container;

    private void initViews() {

        titleBar = findViewById(R.id.title_bar_layout);
        container = findViewById(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onBackClick);
        titleBar.setTitle("卡慢优化");
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.head_blue_gradual_start));

        container.post(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils3.isActivityFinishing(LagClearOverActivity.this)) {
                    showResult(true);
                }
            }
        });
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.head_blue_gradual_start;
    }

    public void showResult(boolean playAnim) {
        if (container == null) {
            return;
        }
        // Each call records the finish time and adds another result fragment to the container.
        CleanPrefs.recordLagOptimizeFinishTime();
        // The count defaults to 10 when the extra is missing and to 15 when there is no intent.
        addFragment(R.id.fl_container, LagOptimizeClearOverFragment.newInstance(getIntent() != null ? getIntent().getIntExtra(EXTRA_APP_COUNT, 10) : 15));
        if (!playAnim) {
            container.setVisibility(View.VISIBLE);
            return;
        }

        // Slides from one screen height below the resting place to 0 over 600 ms; if start throws,
        // the container is snapped to its resting position instead.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", ScreenUtils.getScreenHeight(this), 0);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (LagClearOverActivity.this.container == null) {
                    return;
                }
                LagClearOverActivity.this.container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        try {
            animator.start();
        } catch (Throwable e) {
            container.setTranslationY(0);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            finish();
            return;
        }
        clearLightStatusBar();
        setContentView(R.layout.activity_lag_optimize_clear_over);
        initViews();
        container.setVisibility(View.VISIBLE);

        // mutate gives this background its own state, so setting full opacity does not change
        // other views that share the same drawable.
        titleBar.getBackground().mutate().setAlpha(255);
    }
}
