/*
 * Shows the deep-clean result screen. onCreate reads the clean_completed flag from the launching
 * intent and inflates the layout. Once the container's posted task runs, it adds a
 * DeepOptimizeCleanOverFragment built with that flag and slides the container up from below the
 * screen. This happens only on a fresh start, not when the activity is recreated from saved state.
 * Leaving through finish always reports RESULT_OK.
 */
package com.zenretec.ui.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.app.core.ActivityUtils3;
import com.app.core.ScreenUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

public class DeepOptimizeActivity extends ImmersiveActivity {
    public static final String EXTRA_CLEAN_COMPLETED = "clean_completed";

    private TitleBar titleBar;
    private FrameLayout container;
    /**
     * Set from the intent before super.onCreate. It is false when the intent is null or lacks the
     * extra, and it is passed into the fragment this activity creates.
     */
    private boolean cleanCompleted;
    /**
     * True when onCreate received a saved-state bundle. It stops a second clean-over fragment from
     * being added on recreation.
     */
    private boolean restoredFromState;

    private void initViews() {
        titleBar = findViewById(R.id.title_bar_layout);
        container = findViewById(R.id.fl_container);
        titleBar.setOnTitleClickListener(this::onTitleClick);
        titleBar.getBackground().mutate().setAlpha(0);

        // Posting defers the fragment add until the container's queued task runs, after onCreate
        // has returned.
        container.post(this::maybeShowCleanOverFragment);
    }

    private void maybeShowCleanOverFragment() {
        // Also skips the add if the activity is already finishing or destroyed by the time the
        // posted call runs.
        if (!restoredFromState && !ActivityUtils3.isFinishingOrDestroyed(this)) {
            showCleanOverFragment(true);
        }
    }

    private void onTitleClick(View view) {
        onBackPressed();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            cleanCompleted = getIntent().getBooleanExtra(EXTRA_CLEAN_COMPLETED, false);
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.head_blue_gradual_start;
    }


    public void showCleanOverFragment(boolean anim) {
        if (container == null) {
            return;
        }
        addFragment(R.id.fl_container,
                DeepOptimizeCleanOverFragment.newInstance(0L, 600L, cleanCompleted));

        if (!anim) {
            container.setVisibility(View.VISIBLE);
            return;
        }
        // Animates translationY from the full screen height to 0, so over 600 ms the container
        // rises from just below the bottom edge into place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY",
                ScreenUtils.getScreenHeight(this), 0f);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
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
            animator.start();
        } catch (Throwable e) {
            container.setTranslationY(0);
        }
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so cleanCompleted is already set when the base class's
        // onCreate runs.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_deep_clean_new);

        restoredFromState = savedInstanceState != null;
        initViews();

        container.setVisibility(View.VISIBLE);
        // Runs after initViews, so the title bar ends fully opaque (alpha 255) rather than at the
        // 0 set there.
        titleBar.getBackground().mutate().setAlpha(255);
    }
}
