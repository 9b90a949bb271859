/*
 * Draws a circular skip button: a filled circle, a stroke arc that shrinks as time passes, and a
 * bitmap on top. startCountDown runs a linear ValueAnimator from 0 to 1 over the given duration,
 * and each frame turns the value into sweepAngle and redraws. When the animation ends, the
 * listener's countDownFinished fires unless stopCountDown cleared finishEnabled first. onLayout
 * must run before the arc can be drawn, because it derives radius and arcBounds from the measured
 * width, and nothing is drawn until setCanDisplay(true). Touch dispatch swaps the circle fill
 * between the pressed and normal colours.
 */
package com.zenretec.ui.navigation.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.app.core.DisplayUtils;
import com.zenretec.R;

/**
 * 自定义倒计时控件
 */
public class CountDownView extends View implements CountView {

    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 puts the arc's fixed end at 12
     * o'clock.
     */
    private static final int START_ANGLE = -90;
    private static final int FULL_CIRCLE_DEGREES = 360;
    private static final int STROKE_WIDTH_DP = 2;

    private ValueAnimator countAnimator;
    private RectF arcBounds;
    private Bitmap skipBitmap;

    private Paint circlePaint;
    private Paint arcPaint;
    private Paint imagePaint;

    private int arcColor;
    /**
     * Degrees of elapsed time, from 0 at the start to 360 when the animation completes.
     */
    private float sweepAngle;
    private float strokeWidth;
    private float radius;
    private int normalColor;
    private int pressedColor;
    /**
     * onDraw draws nothing while this is false, so the button stays blank until
     * setCanDisplay(true).
     */
    private boolean canDisplay = false;

    /**
     * Only stopCountDown clears this, and nothing sets it back, so after a stop no later countdown
     * on this view reports completion.
     */
    private boolean finishEnabled = true;

    private OnCountTimeChangeListener countDownListener;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each colour and the stroke width fall back to app resources when the layout does not set
        // the matching attribute; the default stroke is 2 dp converted to pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        normalColor = ta.getColor(R.styleable.CountDownView_cdv_color_a_normal,
                ContextCompat.getColor(context, R.color.skip_btn_bg));
        pressedColor = ta.getColor(R.styleable.CountDownView_cdv_color_b_pressed,
                ContextCompat.getColor(context, R.color.skip_btn_bg_pressed));
        arcColor = ta.getColor(R.styleable.CountDownView_cdv_color_c_arc,
                ContextCompat.getColor(context, R.color.main_blue));
        strokeWidth = ta.getDimension(R.styleable.CountDownView_cdv_stroke_d_width,
                DisplayUtils.dpToPxWithContext(context, STROKE_WIDTH_DP));
        ta.recycle();

        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setDither(true);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(normalColor);

        arcPaint = new Paint();
        arcPaint.setDither(true);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);

        imagePaint = new Paint();
        imagePaint.setDither(true);
        imagePaint.setAntiAlias(true);

        // The skip drawable must be a BitmapDrawable, or this cast throws while the view is being
        // constructed.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.skip_text);
        skipBitmap = drawable.getBitmap();
    }

    @Override
    public void addOnBtnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void startCountDown(long milliseconds) {
        // Only one animator runs at a time, and a repeat call is ignored. The field is cleared
        // only by cancel() or detach, not by a natural end, so a restart after finishing needs
        // cancel() first.
        if (countAnimator != null) {
            return;
        }

        countAnimator = ValueAnimator.ofFloat(0, 1);
        countAnimator.setDuration(milliseconds);
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.setRepeatCount(0);
        countAnimator.addUpdateListener(animation -> {
            // The interpolator is linear, so a quarter of the duration gives an animated value of
            // 0.25 and a sweepAngle of 90 degrees.
            sweepAngle = FULL_CIRCLE_DEGREES * (float) animation.getAnimatedValue();
            invalidate();
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (finishEnabled && countDownListener != null) {
                    countDownListener.countDownFinished();
                }
            }
        });
        countAnimator.start();
    }

    public void stopCountDown() {
        finishEnabled = false;
        cancel();
    }

    @Override
    public void setCountDownFinishListener(OnCountTimeChangeListener listener) {
        this.countDownListener = listener;
    }

    @Override
    public void notifyCountTimeChange(int second) {
        // 无效
    }

    @Override
    public void setCanDisplay(boolean canDisplay) {
        this.canDisplay = canDisplay;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void cancel() {
        if (countAnimator != null) {
            countAnimator.cancel();
            countAnimator = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_DOWN shows the pressed colour and ACTION_MOVE leaves it alone. Every other
        // action, such as UP or CANCEL, restores the normal colour.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                circlePaint.setColor(pressedColor);
                try {
                    invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                circlePaint.setColor(normalColor);
                try {
                    invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // The event is always passed on to super, so the click listener set through
        // addOnBtnClickListener still receives taps.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countAnimator != null) {
            countAnimator.cancel();
            countAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canDisplay) {
            return;
        }

        // Draw background circle
        canvas.drawCircle(radius, radius, radius, circlePaint);
        
        // Draw progress arc
        if (arcBounds != null) {
            // The arc starts sweepAngle degrees past the top and spans what remains, so it always
            // ends back at 12 o'clock. For example, at a sweep of 90 it runs from 3 o'clock
            // clockwise round to the top, and the first quarter has vanished.
            canvas.drawArc(arcBounds, START_ANGLE + sweepAngle,
                    FULL_CIRCLE_DEGREES - sweepAngle, false, arcPaint);
        }
        
        // Draw skip text image
        canvas.drawBitmap(skipBitmap, 0, 0, imagePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are computed once, from the width only, so the view is assumed square and later
        // size changes are ignored. For example, a width of 100 px with a 2 px stroke gives a
        // radius of 50 and bounds from 1 to 99, which keeps the stroke inside the view.
        if (arcBounds == null) {
            int measuredWidth = getMeasuredWidth();
            radius = measuredWidth / 2f;
            float inset = strokeWidth / 2;
            arcBounds = new RectF(inset, inset, measuredWidth - inset, measuredWidth - inset);
        }
    }
}
