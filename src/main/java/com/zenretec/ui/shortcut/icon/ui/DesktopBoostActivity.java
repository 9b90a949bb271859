/*
 * Full-screen boost result screen. It plays a Lottie animation and then scales a dialog in
 * vertically, giving the choice to clean again or to close. A "show" statistic is sent on creation
 * and a "click" statistic when cleaning again. The Lottie listener creates scaleAnimator, and
 * onDestroy cancels both animations so no callback touches views after the screen is gone.
 */
package com.zenretec.ui.shortcut.icon.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.ActivityUtils3;
import com.app.core.LaunchHelper;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;

public class DesktopBoostActivity extends BaseActivity implements View.OnClickListener {
    /**
     * When the launching intent carries this action, "clean again" only finishes the screen. Any
     * other action, or no intent, also opens the navigation activity.
     */
    public static final String ACTION_FROM_HOME = "action_from_home";
    private View dialogView;
    private ObjectAnimator scaleAnimator;
    private LottieAnimationView lottieAnimView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the custom entry animation applies to this launch.
        overridePendingTransition(R.anim.anim_act_desktop_boost, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_boost);
        initViews();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("desktop")
                .setPageName("out")
                .build());
    }

    /**
     * Back is swallowed on purpose. The screen closes only through its two buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners are removed as well as cancelled, because cancelling can still deliver
        // onAnimationEnd, which would start the scale animation.
        if (lottieAnimView != null) {
            lottieAnimView.cancelAnimation();
            lottieAnimView.removeAllAnimatorListeners();
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clean_again:
                final Intent intentForAct = getIntent();
                // Example: a widget launch with action "com.zs.clean.shortcut.desktop.boost" is
                // not ACTION_FROM_HOME, so navigation is started before finishing.
                if (intentForAct == null || !TextUtils.equals(ACTION_FROM_HOME, intentForAct.getAction())) {
                    LaunchHelper.startNavigationActivity(this, new Intent());
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("desktop")
                        .setPageName("out")
                        .build());
                finish();
                break;

            case R.id.tv_close:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        dialogView = findViewSafely(R.id.ll_dialog);
        lottieAnimView = (LottieAnimationView) findViewSafely(R.id.lottie_anim_view);

        findViewAndSetClick(R.id.tv_close, this);
        findViewAndSetClick(R.id.tv_clean_again, this);

        lottieAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The Lottie end can arrive after the user has already closed the screen. Starting
                // the scale animation then would be wasted.
                if (ActivityUtils3.isFinishingOrDestroyed(DesktopBoostActivity.this)) {
                    return;
                }
                // Stretches the dialog from zero to full height over 300 ms, starting slowly and
                // accelerating.
                scaleAnimator = ObjectAnimator.ofFloat(dialogView, "scaleY", 0f, 1f);
                scaleAnimator.setDuration(300);
                scaleAnimator.setInterpolator(new AccelerateInterpolator());
                scaleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The dialog is made visible only once scaling begins, so it never shows
                        // at full size before the animation.
                        if (dialogView != null) {
                            dialogView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                scaleAnimator.start();
            }
        });
        lottieAnimView.playAnimation();
    }

}
