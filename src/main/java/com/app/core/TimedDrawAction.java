/*
 * Base for one step of an animated drawing. Each draw call first lets the subclass apply the
 * interpolation progress and then draw the frame. Each call sits in its own try, so an exception
 * in either is swallowed and doesn't stop the other or reach the caller.
 */
package com.app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class TimedDrawAction {

    float offset;
    float scale;
    int index;

    public TimedDrawAction(int index, float scale, float offset) {
        this.index = index;
        this.scale = scale;
        this.offset = offset;
    }

    public void draw(Canvas canvas, Paint paint, float interpolation) {
        try {
            applyProgress(interpolation);
        } catch (Exception ignored) {
        }
        try {
            drawFrame(canvas, paint);
        } catch (Exception ignored) {
        }
    }

    protected abstract void drawFrame(Canvas canvas, Paint paint);

    protected abstract void applyProgress(float interpolation);
}
