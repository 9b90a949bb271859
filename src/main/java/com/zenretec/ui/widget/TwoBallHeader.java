/*
 * Pull-to-refresh header for the SmartRefreshLayout library that hosts a TwoBallView and a tips
 * bar inflated from one layout. While the user drags, onMoving feeds the drag percent to the ball
 * view so the balls spread apart as the header is pulled. Once the refresh is released,
 * onStateChanged starts the looping ball animation, and on finish both onStateChanged and onFinish
 * stop it and hide the balls. The tips bar is hidden at each of these steps and appears only
 * through showTips, which grows it in with a short scale, fade and margin animation. setColor
 * tints the balls, the tips text and the tips background with one color.
 */
package com.zenretec.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.DisplayUtils;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zenretec.R;

@SuppressLint("RestrictedApi")
public class TwoBallHeader extends FrameLayout implements RefreshHeader {

    private static final String TAG = "TwoBallHeader";
    private static final int ANIMATION_DURATION = 2000;
    private View rootView;
    private TwoBallView ballView;
    private RelativeLayout tipsLayout;
    private TextView tipsText;
    private View tipsBg;
    private RefreshKernel refreshKernel;

    public TwoBallHeader(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TwoBallHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TwoBallHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root and attachToRoot true adds the layout's children to this
        // FrameLayout and returns this, so rootView is the header itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.news2345_two_ball_header, this, true);

        ballView = rootView.findViewById(R.id.two_ball);

        tipsLayout = rootView.findViewById(R.id.vg_tips);
        tipsText = rootView.findViewById(R.id.tv_tips);
        tipsBg = rootView.findViewById(R.id.view_tips_bg);
    }

    /**
     * Resets the text to 60% scale and the background to transparent before starting, because the
     * animator's first value 0 matches none of the branches below and would otherwise leave the
     * previous state in place.
     */
    private void showTips(final String text) {
        tipsText.setScaleX(0.6f);
        tipsText.setScaleY(0.6f);
        tipsText.setText(text);

        tipsBg.setAlpha(0);

        tipsLayout.setVisibility(VISIBLE);

        // Four equal keyframe spans map the interpolated fraction to 0..4, and the listener treats
        // each range as a phase: (0,1] grows the text from 0.6 to 0.75 and fades the background to
        // 0.06, (1,3] shrinks the side margins from 35dp to 10dp while the text reaches 1.06, and
        // (3,4] drops the margins to 0 and settles the text at 1.0.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1, 2, 3, 4);
        anim.setRepeatCount(0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value > 0 && value <= 1) {
                    tipsText.setScaleX(0.6f + 0.15f * value);
                    tipsText.setScaleY(0.6f + 0.15f * value);
                    tipsBg.setAlpha(0.06f * value);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipsLayout.getLayoutParams();
                    // Margins stay at 35dp through the first phase, so only scale and alpha
                    // change.
                    params.leftMargin = DisplayUtils.dpToPx(35.0f);
                    params.rightMargin = DisplayUtils.dpToPx(35.0f);
                    tipsLayout.setLayoutParams(params);
                } else if (value > 1 && value <= 3) {
                    tipsBg.setAlpha(0.06f);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipsLayout.getLayoutParams();
                    // Example: at value 2 the margin is 35dp minus 12.5dp, giving 22.5dp. At 3 it
                    // reaches 10dp, matching the start of the last phase. The int cast truncates
                    // to whole pixels.
                    params.leftMargin = (int) (DisplayUtils.dpToPx(35.0f) - (DisplayUtils.dpToPx(25.0f) * (value - 1) / 2));
                    params.rightMargin = (int) (DisplayUtils.dpToPx(35.0f) - (DisplayUtils.dpToPx(25.0f) * (value - 1) / 2));
                    tipsLayout.setLayoutParams(params);

                    // At value 3 the scale is 0.75 + 0.31 = 1.06, a slight overshoot that the last
                    // phase brings back to 1.0.
                    tipsText.setScaleX(0.75f + (value - 1) * 0.31f / 2);
                    tipsText.setScaleY(0.75f + (value - 1) * 0.31f / 2);
                } else if (value > 3 && value <= 4) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipsLayout.getLayoutParams();
                    params.leftMargin = (int) (DisplayUtils.dpToPx(10.0f) - (DisplayUtils.dpToPx(10.0f) * (value - 3)));
                    params.rightMargin = (int) (DisplayUtils.dpToPx(10.0f) - (DisplayUtils.dpToPx(10.0f) * (value - 3)));
                    tipsLayout.setLayoutParams(params);

                    tipsText.setScaleX(1.06f - 0.06f * (value - 3));
                    tipsText.setScaleY(1.06f - 0.06f * (value - 3));
                }
            }
        });
        // With the decelerate interpolator, the early phases of these 244 ms pass faster than the
        // last one.
        anim.setDuration(244);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        this.refreshKernel = kernel;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Only finger-driven movement updates the balls, so rebound movement after release cannot
        // overwrite the loop started on release. setProgress ignores percents outside 0..1 and any
        // call while the loop runs.
        if (isDragging) {
            ballView.setVisibility(VISIBLE);
            ballView.setProgress(percent);

            // Hides tips left from showTips, so a new pull shows only the balls.
            tipsLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.RefreshReleased) {
            // start() runs only if the ball view is VISIBLE, which onMoving ensures during the
            // drag.
            ballView.start();

            tipsLayout.setVisibility(GONE);
        } else if (newState == RefreshState.RefreshFinish) {
            // onFinish does the same, so either callback alone leaves the balls stopped and
            // hidden.
            ballView.stop();
            ballView.setVisibility(GONE);

            tipsLayout.setVisibility(GONE);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        ballView.stop();
        ballView.setVisibility(GONE);

        // Zero asks for no extra delay before the layout closes the header.
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    /**
     * Each view is null-checked because findViewById returns null when the layout lacks that id.
     */
    public void setColor(int color) {
        if (ballView != null) {
            ballView.setBallColor(color);
        }

        if (tipsText != null) {
            tipsText.setTextColor(color);
        }

        if (tipsBg != null) {
            tipsBg.setBackgroundColor(color);
        }
    }
}
