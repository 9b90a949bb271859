/*
 * Draws one indicator at a movable x and fixed y, as a centered bitmap or as a circle, in a normal
 * or selected look. The constructor picks the mode, resolves colors, radius and paints, and
 * measures both bitmaps. Callers position it with setX, toggle it with select and deselect, draw
 * it onto a Canvas, and hit-test touches with isTouched.
 */
package com.app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * 指示器，用位图或圆形绘制
 */
public class SwipeIndicator {

    /**
     * This is the circle radius in dp used when strokeDp is -1.
     */
    private static final float DEFAULT_STROKE_DP = 14;
    /**
     * This is the lower bound in dp for the touch slop.
     */
    private static final float MIN_STROKE_DP = 24;
    private static final int DEFAULT_STROKE_COLOR = 0xff33B5E5;
    private static final int DEFAULT_FILL_COLOR = 0xff33B5E5;

    // 属性
    private float radius;
    private int fillColor;
    private int strokeColor;
    private float x;
    private final float y;
    /**
     * The half sizes always come from the bitmaps, even in circle mode, and are used to center
     * bitmap drawing.
     */
    private final float normalHalfWidth;
    private final float normalHalfHeight;
    private final float selectedHalfWidth;
    private final float selectedHalfHeight;
    /**
     * This is the half-side in pixels of the square hit area tested by isTouched.
     */
    private final float touchSlop;
    private Paint fillPaint;
    private Paint strokePaint;
    private final Bitmap normalBitmap;
    private final Bitmap selectedBitmap;
    private boolean selected = false;
    private boolean useBitmap;

    /**
     * 初始化方法；strokeDp、fillColor、strokeColor 都为 -1 时用位图绘制
     */
    public SwipeIndicator(Context context, float y, int fillColor, int strokeColor,
                          float strokeDp, int normalDrawable, int selectedDrawable) {
        Resources res = context.getResources();
        // Both bitmaps are decoded in either mode, because the half sizes below read their
        // dimensions.
        normalBitmap = BitmapFactory.decodeResource(res, normalDrawable);
        selectedBitmap = BitmapFactory.decodeResource(res, selectedDrawable);
        // A color of -1 is opaque white (0xFFFFFFFF), so passing white selects the default color
        // rather than white.
        if (strokeDp == -1 && fillColor == -1 && strokeColor == -1) {
            useBitmap = true;
        } else {
            useBitmap = false;
            if (strokeDp == -1) {
                // strokeDp is used as the circle radius, converted from dp to pixels.
                radius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_STROKE_DP,
                        res.getDisplayMetrics());
            } else {
                radius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        strokeDp,
                        res.getDisplayMetrics());
            }
            if (fillColor == -1) {
                this.fillColor = DEFAULT_FILL_COLOR;
            } else {
                this.fillColor = fillColor;
            }
            if (strokeColor == -1) {
                this.strokeColor = DEFAULT_STROKE_COLOR;
            } else {
                this.strokeColor = strokeColor;
            }
            fillPaint = new Paint();
            fillPaint.setColor(this.fillColor);
            fillPaint.setAntiAlias(true);
            strokePaint = new Paint();
            strokePaint.setColor(this.strokeColor);
            strokePaint.setAntiAlias(true);
        }
        // 几何信息
        normalHalfWidth = (float) normalBitmap.getWidth() / 2;
        normalHalfHeight = (float) normalBitmap.getHeight() / 2;
        selectedHalfWidth = (float) selectedBitmap.getWidth() / 2;
        selectedHalfHeight = (float) selectedBitmap.getHeight() / 2;
        // Example: strokeDp -1 gives max(24, -1) = 24 dp, and 30.5 is truncated to 30 dp before
        // conversion.
        touchSlop = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (int) Math.max(MIN_STROKE_DP, strokeDp),
                res.getDisplayMetrics());
        // Starting at the normal half width puts the normal bitmap's left edge at x = 0.
        this.x = normalHalfWidth;
        this.y = y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (useBitmap) {
            Bitmap bitmap = selected ? selectedBitmap : normalBitmap;
            if (selected) {
                // The selected bitmap may differ in size, so it is centered with its own half
                // sizes.
                canvas.drawBitmap(bitmap, x - selectedHalfWidth, y - selectedHalfHeight, null);
            } else {
                canvas.drawBitmap(bitmap, x - normalHalfWidth, y - normalHalfHeight, null);
            }
        } else {
            if (selected) {
                // In circle mode, selection only swaps the paint, drawing a circle of the same
                // radius in the stroke color.
                canvas.drawCircle(x, y, radius, strokePaint);
            } else {
                canvas.drawCircle(x, y, radius, fillPaint);
            }
        }
    }

    public float getNormalHalfHeight() {
        return normalHalfHeight;
    }

    public float getNormalHalfWidth() {
        return normalHalfWidth;
    }

    public float getX() {
        return x;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isTouched(float x, float y) {
        // This is a square test, not a circle. With a slop of 48 px and x at 100, touches from 52
        // to 148 on x count.
        return Math.abs(x - this.x) <= touchSlop && Math.abs(y - this.y) <= touchSlop;
    }

    public void select() {
        selected = true;
    }

    public void deselect() {
        selected = false;
    }

}
