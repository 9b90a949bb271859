package com.zenretec.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Text that counts from one number to another. The text shows the whole number of each frame; a
 * given listener is called after that and may set its own text.
 */
public class NumberRollTextView extends TextView {

    private ValueAnimator animator;

    public NumberRollTextView(Context context) {
        super(context);
    }

    public NumberRollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberRollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts counting from {@code from} to {@code to} over {@code duration} ms, ending any earlier count.
     */
    public void animateNumber(float from, float to, long duration, final ValueAnimator.AnimatorUpdateListener listener) {
        cancelRoll();
        ValueAnimator roll = ValueAnimator.ofFloat(from, to);
        roll.setDuration(duration);
        roll.setInterpolator(new LinearInterpolator());
        roll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(Math.round((Float) animation.getAnimatedValue())));
                if (listener != null) {
                    listener.onAnimationUpdate(animation);
                }
            }
        });
        animator = roll;
        roll.start();
    }

    public void animateTo(float from, float to, long duration, ValueAnimator.AnimatorUpdateListener listener) {
        animateNumber(from, to, duration, listener);
    }

    public void rollNumber(float from, float to, long duration, ValueAnimator.AnimatorUpdateListener listener) {
        animateNumber(from, to, duration, listener);
    }

    private void cancelRoll() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelRoll();
        super.onDetachedFromWindow();
    }
}
