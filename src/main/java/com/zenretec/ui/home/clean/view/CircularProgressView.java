/*
 * Draws a ring-shaped progress indicator: a full background circle plus a progress arc whose sweep
 * is a percentage of 360 degrees, painted in one color or with a linear gradient of two or more
 * colors. XML attributes set up both paints, the gradient pair and the starting progress.
 * onMeasure then fits a square arc box inside the padding and rebuilds the gradient shader for the
 * measured size, and onDraw paints from that box. Setters change a paint or the progress and call
 * invalidate so the next draw uses the change, while animateProgress steps the shared progress
 * field through a ValueAnimator.
 */
package com.zenretec.ui.home.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenretec.R;

public class CircularProgressView extends View {

    /**
     * Square box that both arcs are drawn in; it is built only in onMeasure, so onDraw relies on a
     * measure pass having run first.
     */
    private RectF arcBounds;

    private Paint backPaint;
    private Paint progressPaint;

    /**
     * Colors for the progress gradient; null means the progress paint uses its plain color.
     * onMeasure rebuilds the shader from this array whenever it holds more than one color.
     */
    private int[] gradientColors;
    /**
     * Share of the ring to fill, where 100 maps to a full circle in onDraw; it is not clamped
     * here, so values outside 0 to 100 are drawn as given.
     */
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attribute array is recycled once every value below has been read, so no read may be
        // moved after the recycle call.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NewCircularProgressView);

        this.backPaint = new Paint();
        this.backPaint.setStyle(Paint.Style.STROKE);
        this.backPaint.setStrokeCap(Paint.Cap.ROUND);
        this.backPaint.setAntiAlias(true);
        this.backPaint.setDither(true);
        // The defaults are raw pixels: 5 for the background stroke and 10 for the progress stroke
        // when the attribute is absent.
        this.backPaint.setStrokeWidth(arr.getDimension(R.styleable.NewCircularProgressView_cpv_backWidth, 5));
        this.backPaint.setColor(arr.getColor(R.styleable.NewCircularProgressView_cpv_backColor, Color.LTGRAY));

        this.progressPaint = new Paint();
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setDither(true);
        this.progressPaint.setStrokeWidth(arr.getDimension(R.styleable.NewCircularProgressView_cpv_progressWidth, 10));
        this.progressPaint.setColor(arr.getColor(R.styleable.NewCircularProgressView_cpv_progressColor, Color.BLUE));
        int startColor = arr.getColor(R.styleable.NewCircularProgressView_cpv_progressStartColor, Color.WHITE);
        int endColor = arr.getColor(R.styleable.NewCircularProgressView_cpv_progressEndColor, Color.WHITE);
        // White acts as the unset value for both gradient ends: the gradient is kept only when
        // both the start and end colors differ from white, and otherwise the plain progress color
        // is used.
        if (startColor != Color.WHITE && endColor != Color.WHITE) {
            gradientColors = new int[]{startColor, endColor};
        } else {
            gradientColors = null;
        }

        this.progress = arr.getInteger(R.styleable.NewCircularProgressView_cpv_progress, 0);

        arr.recycle();
    }

    /**
     * The shader spans from y 0 down to y equal to the measured width; before the first measure
     * that width is 0, and onMeasure later replaces the shader from gradientColors with the real
     * size.
     */
    public void setProgGradient(@ColorRes int firstLinear, @ColorRes int secondLinear) {
        this.gradientColors = new int[2];
        gradientColors[0] = ContextCompat.getColor(getContext(), firstLinear);
        gradientColors[1] = ContextCompat.getColor(getContext(), secondLinear);
        progressPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        invalidate();
    }

    /**
     * With a zero or negative duration the value jumps straight to endProgress; otherwise it is
     * animated from the current progress. OvershootInterpolator carries the value past endProgress
     * and back, so going from 0 to 80 briefly shows more than 80 before settling.
     */
    public void animateProgress(int endProgress, long animDuration) {
        if (animDuration <= 0) {
            setProgress(endProgress);
        } else {
            ValueAnimator animator = ValueAnimator.ofInt(progress, endProgress);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writes the field directly rather than through setProgress, so invalidate is
                    // still needed for each frame to redraw.
                    progress = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(animDuration);
            animator.start();
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background ring is drawn first so that the progress arc paints on top of it.
        canvas.drawArc(arcBounds, 0, 360, false, backPaint);
        // The arc starts at 275 degrees, measured clockwise from 3 o'clock, which is just past 12
        // o'clock. The sweep uses integer degrees: progress 37 gives 360*37/100 = 13320/100 = 133.
        canvas.drawArc(arcBounds, 275, 360 * progress / 100, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The value named radius is used as the side of the square box: the smaller content side
        // minus the wider stroke, which leaves half a stroke of room on each side because a stroke
        // straddles its path. With 200x150 content and strokes 5 and 10 this gives 150-10 = 140.
        int radius = (int) (Math.min(width, height) - Math.max(backPaint.getStrokeWidth(), progressPaint.getStrokeWidth()));
        // Centers the box in the content area: for the example above the x offset is (200-140)/2 =
        // 30 and the y offset is (150-140)/2 = 5, each plus the leading padding.
        int offsetRadiusX = (width - radius) / 2 + getPaddingLeft();
        int offsetRadiusY = (height - radius) / 2 + getPaddingTop();
        arcBounds = new RectF(offsetRadiusX, offsetRadiusY, offsetRadiusX + radius, offsetRadiusY + radius);
        // Recreates the gradient now that the measured width is known, which also applies colors
        // that were set before layout.
        if (gradientColors != null && gradientColors.length > 1) {
            progressPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        }
    }

    public void setBackColor(@ColorRes int color) {
        this.backPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    public void setBackWidth(int strokeWidth) {
        this.backPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setProgColor(@ColorRes int[] colorId) {
        // A null array or fewer than two resources leaves the current colors and shader untouched.
        if (colorId != null && colorId.length >= 2) {
            this.gradientColors = new int[colorId.length];
            for (int i = 0; i < colorId.length; i++) {
                gradientColors[i] = ContextCompat.getColor(getContext(), colorId[i]);
            }
            // The positions argument is null, so the colors are spread as evenly spaced stops.
            progressPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
            invalidate();
        }
    }

    public void setProgColor(@ColorRes int color) {
        this.progressPaint.setColor(ContextCompat.getColor(getContext(), color));
        // The array and the shader are cleared together; if the array stayed set, the next
        // onMeasure would put the gradient back over this color.
        this.gradientColors = null;
        progressPaint.setShader(null);
        invalidate();
    }

    public void setProgWidth(int strokeWidth) {
        this.progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Sets the value without animation; an animator that is already running keeps writing the
     * field on its own frames.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
