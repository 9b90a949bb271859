/*
 * Paints a progress bar for the Drawable level (0 to 10000) over a full-length track of the same
 * rounded shape, inset by padding inside the bounds. A horizontal bar hugs the bottom edge and
 * grows rightward; a vertical bar hugs the left edge and grows downward from the top. draw first
 * paints the track at level 10000 in backgroundColor, then the current level in levelColor; both
 * passes reuse the one Paint, Path and RectF. Setters store a value and request a redraw only when
 * it changes, and the level arrives through Drawable.setLevel into onLevelChange.
 */
package com.app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.CloneableDrawable;

/** Can draw a level bar with a background in a fixed area */
public class LevelBarDrawable extends Drawable implements CloneableDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Color.TRANSPARENT is 0, so the OR sets only the top alpha bit: the result is 0x80000000, a
     * half-transparent black.
     */
    private int backgroundColor = Color.TRANSPARENT | (0x1 << 31);
    private int levelColor = 0x800080FF;
    private int padding = 10;
    private int barWidth = 20;
    private int level = 0;
    private int radius = 0;
    private boolean hideWhenZero = false;
    private boolean vertical = false;
    private int alpha = 255;

    private void drawRoundRect(Canvas canvas, int color) {
        paint.setColor(color);
        // Scales the color's own alpha by the drawable alpha: a color alpha of 128 stays 128 at
        // alpha 255 and becomes 64 at alpha 128.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        // The corner radius is clamped to half the bar thickness, so the ends are at most
        // semicircular. For example, radius 30 with barWidth 20 gives 10.
        path.addRoundRect(rect, Math.min(radius, barWidth / 2), Math.min(radius, barWidth / 2), Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    private void drawHorizontalLevel(Canvas canvas, int level, int color) {
        Rect b = getBounds();
        int w = b.width() - padding * 2;
        // The product is taken before dividing to keep integer precision: width 220 with padding
        // 10 leaves 200, and level 5000 gives 200 * 5000 / 10000 = 100.
        w = w * level / 10000;
        rect.set(b.left + padding, b.bottom - padding - barWidth, b.left + padding + w, b.bottom - padding);
        drawRoundRect(canvas, color);
    }

    private void drawVerticalLevel(Canvas canvas, int level, int color) {
        Rect b = getBounds();
        int h = b.height() - padding * 2;
        h = h * level / 10000;
        // The thickness runs across x here, so barWidth is the horizontal size and h is the grown
        // length.
        rect.set(b.left + padding, b.top + padding, b.left + padding + barWidth, b.top + padding + h);
        drawRoundRect(canvas, color);
    }

    public int getRadius() {
        return radius;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLevelColor() {
        return levelColor;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public boolean isHideWhenZero() {
        return hideWhenZero;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setBackgroundColor(int backgroundColor) {
        if (this.backgroundColor != backgroundColor) {
            this.backgroundColor = backgroundColor;
            invalidateSelf();
        }
    }

    public void setBarWidth(int barWidth) {
        if (this.barWidth != barWidth) {
            this.barWidth = barWidth;
            invalidateSelf();
        }
    }

    public void setLevelColor(int levelColor) {
        if (this.levelColor != levelColor) {
            this.levelColor = levelColor;
            invalidateSelf();
        }
    }

    public void setVertical(boolean vertical) {
        if (this.vertical != vertical) {
            this.vertical = vertical;
            invalidateSelf();
        }
    }

    /**
     * Unlike the other setters, this one does not request a redraw, so the change shows at the
     * next draw triggered elsewhere.
     */
    public void setHideWhenZero(boolean hideWhenZero) {
        this.hideWhenZero = hideWhenZero;
    }

    public void setPadding(int padding) {
        if (this.padding != padding) {
            this.padding = padding;
            invalidateSelf();
        }
    }

    public void setRadius(int radius) {
        if (this.radius != radius) {
            this.radius = radius;
            invalidateSelf();
        }
    }

    @Override
    public Drawable cloneDrawable() {
        LevelBarDrawable b = new LevelBarDrawable();
        b.backgroundColor = backgroundColor;
        b.levelColor = levelColor;
        b.padding = padding;
        b.barWidth = barWidth;
        b.level = level;
        b.radius = radius;
        b.hideWhenZero = hideWhenZero;
        b.vertical = vertical;
        return b;
    }

    @Override
    public void draw(Canvas canvas) {
        // Only an exact level of 0 hides the drawable, and it hides both the track and the bar.
        if (hideWhenZero && level == 0) return;
        if (vertical) {
            drawVerticalLevel(canvas, 10000, backgroundColor);
            drawVerticalLevel(canvas, level, levelColor);
        } else {
            drawHorizontalLevel(canvas, 10000, backgroundColor);
            drawHorizontalLevel(canvas, level, levelColor);
        }
    }

    @Override
    public int getOpacity() {
        // Opacity follows the paint's current color, which after a draw is levelColor, the last
        // color set.
        return ColorUtils.getAlphaMode(paint.getColor());
    }

    @Override
    public boolean getPadding(Rect padding) {
        // The same padding is reported on all four sides; the method returns true only when that
        // padding is nonzero.
        padding.set(this.padding, this.padding, this.padding, this.padding);
        return this.padding != 0;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells Drawable the level change affects appearance.
        this.level = level;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored for drawRoundRect, which resets the paint's alpha from this value on each pass.
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
