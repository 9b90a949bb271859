/*
 * Cycles a single ImageView through a fixed set of five icons in an endless pop-in and pop-out
 * loop. The constructors inflate the layout and find the icon. restartAnimation starts the loop,
 * and the two animation methods then call each other through their end listeners. The two
 * AnimatorSet fields keep the running sets reachable, so cancelAnimations can stop the loop on
 * request or when the view is detached.
 */
package com.zenretec.ui.home.phonespace.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;

import org.jetbrains.annotations.NotNull;

public class RatioAnalysisView extends FrameLayout {

    private ImageView iconView;
    /**
     * The icons are shown in array order, and the sequence wraps back to the first icon after the
     * last.
     */
    private final int[] iconResIds = {
            R.drawable.loading_apk,
            R.drawable.loading_shipin,
            R.drawable.loading_tupian,
            R.drawable.loading_wenjian,
            R.drawable.loading_anzhuangbao
    };

    /**
     * Index of the next icon to show. It is advanced before the icon appears and reset whenever it
     * falls out of range.
     */
    private int iconIndex = 0;
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;

    public RatioAnalysisView(@NonNull @NotNull Context context) {
        super(context);
        initView(context);
    }

    public RatioAnalysisView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RatioAnalysisView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) return;
        removeAllViews();
        // No parent is passed, so the layout_ attributes on the inflated root are not applied.
        // addView then gives the root this FrameLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ratio_analysis, null);
        addView(view);
        iconView = view.findViewById(R.id.img_analysis_icon);
    }

    /**
     * 显示下一个图标
     * 动画流程：
     * 1. 动画开始时更换图标资源
     * 2. 新图标放大 + 淡入 (400ms)
     * 3. 完成后缩小 + 淡出 (400ms)
     * 4. 循环显示
     */
    private void showNextIcon() {
        if (iconView == null) return;

        // 确保索引在有效范围内
        if (iconIndex < 0 || iconIndex >= iconResIds.length) {
            // Example: after the fifth icon is shown, iconIndex is 5, so the next call resets it
            // to 0 and shows the first icon again.
            iconIndex = 0;
        }

        // The resource id is captured before the increment, so the listener shows the icon this
        // round picked.
        final int currentIconResId = iconResIds[iconIndex];
        iconIndex++;

        // 淡入 + 放大动画
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(iconView, "scaleX", 0f, 1f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(iconView, "scaleY", 0f, 1f);

        // Each round replaces the field with a new set, so cancelAnimations only reaches the
        // latest show set.
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.setDuration(400);
        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 动画开始时更换图标资源
                if (iconView != null) {
                    // The icon is applied as the view's background, not through setImageResource.
                    iconView.setBackgroundResource(currentIconResId);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 放大动画完成后，开始缩小动画
                fadeOutIcon();
            }
        });
        showAnimatorSet.playTogether(alphaIn, scaleXIn, scaleYIn);
        showAnimatorSet.start();
    }

    /**
     * 淡出并缩小图标，然后显示下一个图标
     */
    private void fadeOutIcon() {
        if (iconView == null) return;

        // 淡出 + 缩小动画
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(iconView, "alpha", 1f, 0f);
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 0f);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 0f);

        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.setDuration(400);
        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 缩小完成后，开始下一个动画
                showNextIcon();
            }
        });
        hideAnimatorSet.playTogether(alphaOut, scaleXOut, scaleYOut);
        hideAnimatorSet.start();
    }

    /**
     * 取消所有动画
     */
    public void cancelAnimations() {
        // 先移除监听，避免取消时触发 onAnimationEnd 又启动下一轮动画
        if (showAnimatorSet != null) {
            showAnimatorSet.removeAllListeners();
            showAnimatorSet.cancel();
        }
        if (hideAnimatorSet != null) {
            hideAnimatorSet.removeAllListeners();
            hideAnimatorSet.cancel();
        }
    }

    /**
     * 重新开始动画
     */
    public void restartAnimation() {
        // The running chain is stopped first so that two loops never drive the same view.
        cancelAnimations();
        iconIndex = 0;
        showNextIcon();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless chain once the view leaves the window.
        cancelAnimations();
    }
}
