/*
 * Draws a pulsing ripple: a solid white disc with up to three fading white rings that grow outward
 * and are replaced. Each onDraw both paints the rings and advances them, then schedules the next
 * frame for as long as the view is visible. No animator is involved. Ring radii and alphas live in
 * two parallel lists of equal length.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class NetSpreadView extends View {
    /**
     * baseRadius is the disc's radius and the offset added to every ring. expansionStep is the
     * growth in pixels per frame.
     */
    private int baseRadius = 20;
    private int expansionStep = 10;
    private int maxRadius = DisplayUtils.dpToPx(90.0F);
    /**
     * Delay in milliseconds between self-scheduled frames.
     */
    private int redrawDelayMs = 22;
    private List<Integer> radii = new ArrayList<>();
    private List<Integer> alphas = new ArrayList<>();
    private float centerX;
    private float centerY;
    private boolean visible = true;
    private Paint centerPaint = new Paint();
    private Paint ringPaint;

    public NetSpreadView(Context context) {
        this(context, null);
    }

    public NetSpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetSpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setAntiAlias(true);
        centerPaint.setStrokeWidth(10);
        centerPaint.setStyle(Paint.Style.FILL);

        alphas.add(26);
        radii.add(10);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setAlpha(26);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int alpha;
        for (int i = 0; i < radii.size(); i++) {
            alpha = alphas.get(i);
            ringPaint.setAlpha(alpha);
            int radius = radii.get(i);
            canvas.drawCircle(centerX, centerY, baseRadius + radius, ringPaint);
            radius += expansionStep;
            // Alpha fades linearly from 26 to 0 as the radius nears maxRadius. For example, with
            // maxRadius 100, radius 50 gives 26 - 0.5 * 26 = 13.
            alpha = (radius >= maxRadius) ? 0 : (int) ((float) 26 - ((float) radius / maxRadius) * 26);
            alphas.set(i, alpha);
            radii.set(i, radius);
        }

        // The list is never empty here: it starts with one ring, and removal leaves at least
        // three. With maxRadius 100, a new ring starts once the newest passes 33, that is three
        // frames after it starts at 10.
        if (radii.get(radii.size() - 1) > (maxRadius / 3)) {
            radii.add(10);
            alphas.add(26);
        }

        // Adding a fourth ring removes the oldest at once, keeping both lists at three entries.
        if (radii.size() >= 4) {
            alphas.remove(0);
            radii.remove(0);
        }

        // Drawn last so the disc covers the inner part of every ring.
        canvas.drawCircle(centerX, centerY, baseRadius, centerPaint);
        if (visible) {
            this.postInvalidateDelayed(redrawDelayMs);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When this flag is false, onDraw stops scheduling frames. Showing the view again leads to
        // a redraw, which restarts the loop.
        visible = visibility == VISIBLE;
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }
}
