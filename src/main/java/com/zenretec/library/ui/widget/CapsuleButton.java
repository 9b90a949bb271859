package com.zenretec.library.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenretec.library.R;

/**
 * Pill-shaped text button. Its colours follow a style code (setStyle or the capsuleStyle attribute);
 * getAnimHelper() runs a breathing scale animation on it.
 */
public class CapsuleButton extends TextView {

    /** Filled light button with accent text. */
    public static final int STYLE_LIGHT = 102;
    /** Outlined button on a coloured page, such as "stop" while scanning. */
    public static final int STYLE_OUTLINE = 105;
    /** Filled accent button, the page's main action. */
    public static final int STYLE_PRIMARY = 113;

    private final AnimHelper animHelper = new AnimHelper(this);
    private final GradientDrawable background = new GradientDrawable();
    private int style;

    public CapsuleButton(Context context) {
        this(context, null);
    }

    public CapsuleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int capsuleStyle = STYLE_PRIMARY;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CapsuleButton);
            capsuleStyle = a.getInt(R.styleable.CapsuleButton_capsuleStyle, STYLE_PRIMARY);
            a.recycle();
        }
        setGravity(Gravity.CENTER);
        setClickable(true);
        setStyle(capsuleStyle);
    }

    public void setStyle(int style) {
        this.style = style;
        Context context = getContext();
        int fill;
        int stroke = 0;
        int text;
        switch (style) {
            case STYLE_LIGHT:
                fill = ContextCompat.getColor(context, R.color.capsule_light_fill);
                text = ContextCompat.getColor(context, R.color.capsule_accent);
                break;
            case STYLE_OUTLINE:
                fill = ContextCompat.getColor(context, R.color.capsule_outline_fill);
                stroke = ContextCompat.getColor(context, R.color.capsule_outline_stroke);
                text = ContextCompat.getColor(context, R.color.capsule_light_fill);
                break;
            default:
                fill = ContextCompat.getColor(context, R.color.capsule_accent);
                text = ContextCompat.getColor(context, R.color.capsule_light_fill);
                break;
        }
        background.setColor(fill);
        background.setStroke(stroke == 0 ? 0 : Math.max(1, Math.round(getResources().getDisplayMetrics().density)), stroke);
        setBackground(background);
        setTextColor(text);
    }

    public int getStyle() {
        return style;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getBackground() == background) {
            background.setCornerRadius(h / 2f);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onDetachedFromWindow() {
        animHelper.stop();
        super.onDetachedFromWindow();
    }

    public AnimHelper getAnimHelper() {
        return animHelper;
    }

    /**
     * Breathing (scale up and back) animation of one view.
     */
    public static class AnimHelper {
        private final android.view.View view;
        private AnimatorSet animator;

        AnimHelper(android.view.View view) {
            this.view = view;
        }

        public void start() {
            start(new AnimParams(1000, ValueAnimator.INFINITE, new float[]{1f, 1.06f, 1f}, new float[]{1f, 1.06f, 1f}));
        }

        /**
         * Restarts the animation with the given parameters.
         */
        public void start(AnimParams params) {
            stop();
            ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX", params.scaleX);
            ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY", params.scaleY);
            x.setRepeatCount(params.repeatCount);
            y.setRepeatCount(params.repeatCount);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x, y);
            set.setDuration(params.duration);
            set.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animator == animation) {
                        animator = null;
                    }
                }
            });
            animator = set;
            set.start();
        }

        public void startAnim() {
            start();
        }

        public void startAnimation() {
            start();
        }

        /**
         * Ends the animation and puts the view back to its normal size.
         */
        public void stop() {
            AnimatorSet running = animator;
            animator = null;
            if (running != null) {
                running.cancel();
            }
            view.setScaleX(1f);
            view.setScaleY(1f);
        }

        public void stopAnim() {
            stop();
        }

        public void stopAnimation() {
            stop();
        }

        public void cancelAnim() {
            stop();
        }

        public boolean isRunning() {
            return animator != null && animator.isRunning();
        }

        public boolean isAnimating() {
            return isRunning();
        }

        public static class AnimParams {
            final long duration;
            final int repeatCount;
            final float[] scaleX;
            final float[] scaleY;

            /**
             * @param repeatCount repeats after the first run; -1 repeats until stopped
             */
            public AnimParams(long duration, int repeatCount, float[] scaleX, float[] scaleY) {
                this.duration = duration;
                this.repeatCount = repeatCount;
                this.scaleX = scaleX;
                this.scaleY = scaleY;
            }
        }
    }
}
