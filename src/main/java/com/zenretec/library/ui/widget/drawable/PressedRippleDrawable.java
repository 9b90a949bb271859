/*
 * Draws a press highlight: a filled, anti-aliased circle in the pressed_ripple colour, centred in
 * the bounds, with a fixed 20 dp maximum radius. When the view state gains state_pressed,
 * onStateChange starts a 50 ms linear animator that drives radiusRatio from 0 to 1 through
 * setRadiusRatio. Each step invalidates the drawable, so draw repaints the growing circle. The
 * pressed and animating flags decide whether draw paints anything, so after release the circle
 * disappears once any running grow animation has ended.
 */
package com.zenretec.library.ui.widget.drawable;

import android.animation.Animator;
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

import com.app.core.DisplayUtils;
import com.app.core.GlobalConfig;
import com.zenretec.library.R;

public class PressedRippleDrawable extends Drawable {
    /**
     * Name of the animated property; the animator's Property sets it through
     * setRadiusRatio.
     */
    private static final String RADIUS_RATIO_PROPERTY = "radiusRatio";
    /**
     * Fixed maximum radius that does not depend on the bounds; setBounds copies it into maxRadius.
     */
    private static final float MAX_RADIUS_PX = DisplayUtils.dpToPx(20.0F);

    private static final int PRESS_DURATION = 50;

    private Paint paint;
    private ObjectAnimator radiusAnimator;
    /**
     * Fraction of maxRadius to draw, from 0 to 1. It stays at 1 after a press until the next press
     * restarts the animator from 0.
     */
    private float radiusRatio;

    private float maxRadius;
    private float centerX;
    private float centerY;
    private boolean pressed;
    /**
     * Set by the animator listener between start and end, so the circle keeps being drawn while it
     * grows even if the press is already released.
     */
    private boolean animating;

    /**
     * Only set to true here. When false, a press jumps straight to the full radius.
     */
    private boolean animationEnabled;

    public PressedRippleDrawable() {
        initialize();
    }

    @SuppressLint("NewApi")
    private void initialize() {
        animationEnabled = true;

        radiusAnimator = ObjectAnimator.ofFloat(this,
                new Property<PressedRippleDrawable, Float>(Float.class, RADIUS_RATIO_PROPERTY) {
                    @Override
                    public Float get(PressedRippleDrawable object) {
                        return object.radiusRatio;
                    }

                    @Override
                    public void set(PressedRippleDrawable object, Float value) {
                        object.setRadiusRatio(value);
                    }
                }, 0.0f, 1.0f);
        radiusAnimator.setDuration(PRESS_DURATION);
        radiusAnimator.setInterpolator(new LinearInterpolator());
        // The listener only maintains the animating flag, which draw reads together with pressed.
        radiusAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(GlobalConfig.getContext(), R.color.pressed_ripple));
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
        if (pressed || animating) {
            // Example: with maxRadius 40 px (20 dp at 2x density) and radiusRatio 0.5, the circle
            // radius is 20 px.
            float radius = maxRadius * radiusRatio;

            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    @Override
    public int getOpacity() {
        // Translucent because the circle covers only part of the bounds and the colour may carry
        // alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the host view pass its drawable state to setState, and that is what
        // calls onStateChange.
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean onStateChange(int[] state) {
        boolean isPressed = false;
        // Only state_pressed matters here; other states such as focused or selected are ignored.
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                isPressed = true;
                break;
            }
        }
        if (isPressed) {
            pressed = true;
            if (animationEnabled) {
                // start begins the grow from 0 again on each press.
                radiusAnimator.start();
            } else {
                radiusRatio = 1.0f;
                invalidateSelf();
            }
        } else {
            pressed = false;
            // Clearing pressed hides the circle on the next draw, unless the grow animation is
            // still running.
            invalidateSelf();
        }
        // The base implementation reports no change; redraws are requested through invalidateSelf
        // instead.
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

        // The centre is half the width and half the height, measured from the canvas origin. For
        // bounds 0,0,120,48 the circle is centred at 60,24.
        centerX = width / 2.0f;
        centerY = height / 2.0f;

        maxRadius = MAX_RADIUS_PX;

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
