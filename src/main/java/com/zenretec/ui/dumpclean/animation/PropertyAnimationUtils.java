/*
 * Drives a view's layout height from a start value to an end value with a ValueAnimator over the
 * integers 1 to 100, dividing each animated value by 100 to get a fraction. The factory returns an
 * unstarted animator, while the animate methods build and start one at once; the shorter overloads
 * delegate to animateHeightDurationListener with a 900 ms default. Each height update writes into
 * the view's existing LayoutParams and then requests a layout. A separate fraction animator passes
 * the same fraction to a caller's callback instead of touching a view.
 */
package com.zenretec.ui.dumpclean.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.app.core.IntegerEvaluator;

/**
 * 属性动画辅助类
 */
public class PropertyAnimationUtils {

    /**
     * Returns null when the view or its LayoutParams is missing; otherwise the animator has no
     * duration set and is not started, so the caller must start it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Animator createHeightAnimator(final View view, final int start, final int end) {
        ValueAnimator valueAnimator = null;
        // 创建一个动画进行修改view的高度属性
        if (view != null && view.getLayoutParams() != null) {
            // The range starts at 1, not 0, so the smallest fraction is 0.01 rather than 0; an
            // animated value of 50 gives 50 / 100f = 0.5, and the height becomes the evaluator's
            // result for 0.5 between start and end.
            valueAnimator = ValueAnimator.ofInt(1, 100);
            view.setPivotX(0.5f);
            view.setPivotY(0.0f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private IntegerEvaluator evaluator;

                {
                    evaluator = new IntegerEvaluator();
                }

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // 当前动画执行到的进度
                    float fraction = (Integer) valueAnimator.getAnimatedValue() / 100f;
                    // 根据进度计算当前应该取的值
                    view.getLayoutParams().height = evaluator.evaluate(fraction, start, end);
                    // 刷新视图
                    view.requestLayout();
                }
            });
        }
        return valueAnimator;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateHeight(final View view, final int start, final int end) {
        // Fixed 900 ms duration, no listener.
        animateHeightDuration(view, start, end, 900);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateHeightDuration(final View view, final int start, final int end, final long duration) {
        animateHeightDurationListener(view, start, end, duration, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateHeightDurationListener(final View view, final int start, final int end, final long duration,
                                                     Animator.AnimatorListener animatorListener) {
        // 创建一个动画进行修改view的高度属性
        ValueAnimator valueAnimator = null;
        // A null view or one without LayoutParams is skipped: nothing is animated and the listener
        // never receives any callback.
        if (view != null && view.getLayoutParams() != null) {
            valueAnimator = ValueAnimator.ofInt(1, 100);
            view.setPivotX(0.5f);
            view.setPivotY(0.0f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private IntegerEvaluator evaluator;

                {
                    evaluator = new IntegerEvaluator();
                }

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // 当前动画执行到的进度
                    float fraction = (Integer) valueAnimator.getAnimatedValue() / 100f;
                    // 根据进度计算当前应该取的值
                    view.getLayoutParams().height = evaluator.evaluate(fraction, start, end);
                    // 刷新视图
                    view.requestLayout();
                }
            });
            // Duration and listener are attached before start, so the listener also receives the
            // start callback.
            valueAnimator.setDuration(duration);
            if (null != animatorListener) {
                valueAnimator.addListener(animatorListener);
            }
            valueAnimator.start();
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateHeightFast(final View view, final int start, final int end) {
        // 创建一个动画进行修改view的高度属性
        ValueAnimator valueAnimator = null;
        // Unlike the other animate methods, this one leaves the view's pivot untouched and always
        // runs for 200 ms with no listener.
        if (view != null && view.getLayoutParams() != null) {
            valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private IntegerEvaluator evaluator;

                {
                    evaluator = new IntegerEvaluator();
                }

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // 当前动画执行到的进度
                    float fraction = (Integer) valueAnimator.getAnimatedValue() / 100f;
                    // 根据进度计算当前应该取的值
                    view.getLayoutParams().height = evaluator.evaluate(fraction, start, end);
                    // 刷新视图
                    view.requestLayout();
                }
            });
            valueAnimator.setDuration(200).start();
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateHeightListener(final View view, final int start, final int end, Animator.AnimatorListener animatorListener) {
        animateHeightDurationListener(view, start, end, 900, animatorListener);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ValueAnimator createFractionAnimator(CallbackUpdateListener updateListener) {

        // Neither started nor given a duration; the caller is responsible for timing, starting and
        // cancelling it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);

        valueAnimator.addUpdateListener(updateListener);

        return valueAnimator;
    }

    /**
     * Turns each animator update into a float fraction for an UpdateCallBack; with the 1 to 100
     * animator the callback sees values from 0.01 up to 1.0, so an animated value of 25 arrives as
     * 0.25.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class CallbackUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private UpdateCallBack callback;

        public CallbackUpdateListener(UpdateCallBack callBack) {
            this.callback = callBack;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast requires an integer-valued animator such as the one from
            // createFractionAnimator; a float-valued animator throws ClassCastException here.
            final float fraction = (Integer) animation.getAnimatedValue() / 100f;
            callback.call(fraction);
        }
    }

    public interface UpdateCallBack {
        public void call(float fraction);
    }

}
