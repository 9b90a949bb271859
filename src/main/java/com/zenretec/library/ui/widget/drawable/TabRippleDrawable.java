/*
 * Draws a tap ripple for tabs: a main_blue circle that grows from the centre of the bounds to the
 * larger of half the width and half the height, fading out as it grows. Each press that arrives
 * together with state_enabled starts a 250 ms linear animator. The animator drives radiusRatio
 * from 0 to 1 through setRadiusRatio, whose invalidateSelf makes draw repaint. Draw derives both
 * the radius and the alpha from radiusRatio, so at ratio 1 the circle is fully transparent and
 * nothing shows until the next press.
 */
package com.zenretec.library.ui.widget.drawable;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.core.GlobalConfig;
import com.zenretec.library.R;

public class TabRippleDrawable extends Drawable {
    private static final String RADIUS_RATIO_PROPERTY = "radiusRatio";
    private static final int RIPPLE_DURATION = 250;
    /**
     * Alpha at the start of the ripple; it falls linearly to 0 as the ripple reaches full size.
     */
    private static final int MAX_ALPHA = 128;
    private Paint paint;
    private ObjectAnimator radiusAnimator;
    private float radiusRatio;

    private float maxRadius;
    private float centerX;
    private float centerY;

    /**
     * Always true here, so only the pressed and enabled states decide whether the ripple runs.
     */
    private boolean rippleEnabled;

    public TabRippleDrawable() {
        initialize();
    }

    private void initialize() {
        rippleEnabled = true;

        radiusAnimator = ObjectAnimator.ofFloat(this,
                new Property<TabRippleDrawable, Float>(Float.class, RADIUS_RATIO_PROPERTY) {
                    @Override
                    public Float get(TabRippleDrawable drawable) {
                        return drawable.radiusRatio;
                    }

                    @Override
                    public void set(TabRippleDrawable drawable, Float value) {
                        drawable.setRadiusRatio(value);
                    }
                }, 0.0f, 1.0f);
        radiusAnimator.setDuration(RIPPLE_DURATION);
        radiusAnimator.setInterpolator(new LinearInterpolator());

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(GlobalConfig.getContext(), R.color.main_blue));

        // Draw overwrites the paint alpha on every frame, so this value holds only until the first
        // draw.
        setAlpha(0);
    }

    @Keep
    private void setRadiusRatio(float radiusRatio) {
        if (this.radiusRatio != radiusRatio) {
            this.radiusRatio = radiusRatio;

            invalidateSelf();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Example: radiusRatio 0.25 gives alpha (int)(128 * 0.75) = 96, and radiusRatio 1 gives
        // alpha 0.
        paint.setAlpha((int) (MAX_ALPHA * (1 - radiusRatio)));

        // Before the first press radiusRatio is 0, so the circle has no area.
        float radius = maxRadius * radiusRatio;
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean onStateChange(int[] state) {
        boolean isPressed = false;
        boolean isEnabled = false;
        // The loop does not stop at the first match, because both flags must be found in the same
        // state array.
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                isPressed = true;
            }

            if (s == android.R.attr.state_enabled) {
                isEnabled = true;
            }
        }
        // Release is not handled: once started, the ripple runs its full 250 ms and fades out on
        // its own.
        if (rippleEnabled && isPressed && isEnabled) {
            radiusAnimator.start();
        }

        return super.onStateChange(state);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;

        centerX = width / 2.0f;
        centerY = height / 2.0f;

        // For bounds 0,0,200,60 the centre is 100,30 and maxRadius is 100. At full size the circle
        // reaches the side edges and extends past the top and bottom of the bounds.
        maxRadius = Math.max(centerX, centerY);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
