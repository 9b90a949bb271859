/*
 * Animates a value from 0 to 1 over DURATION milliseconds, while the host view's canvas is passed
 * to drawTiles to paint the tiles. drawTiles draws each tile at the current fraction and asks the
 * view to redraw 16 ms later. That keeps frames coming until the animator is no longer started,
 * and start adds one immediate invalidate for the first frame.
 */
package com.app.core;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * A ValueAnimator that runs a custom animation by
 * drawing tiles.
 */
public class TileAnimator extends ValueAnimator {

    public static final int DURATION = 1024;

    private Paint paint;

    private TimedDrawAction[][] tiles;

    private View hostView;

    private BitmapTileSplitter tileSplitter;

    public TileAnimator(View view, Bitmap bitmap, Rect rect, BitmapTileSplitter tileSplitter) {
        // Without a splitter, the field and tiles both stay null, so drawTiles returns without
        // drawing.
        if (tileSplitter != null) {
            this.tileSplitter = tileSplitter;
        }
        paint = new Paint();
        hostView = view;
        setFloatValues(0f, 1.f);
        setDuration(DURATION);
        tiles = this.tileSplitter != null ? this.tileSplitter.splitTiles(bitmap, rect) : null;
    }

    public void drawTiles(Canvas canvas) {
        // Frames are drawn only while the animator is started. Once it ends, the redraw loop stops
        // too.
        if (!isStarted())
            return;
        if (tiles == null || canvas == null || hostView == null || paint == null) {
            return;
        }
        for (TimedDrawAction[] tile : tiles) {
            if (tile == null) continue;
            for (TimedDrawAction task : tile) {
                if (task != null) {
                    // Every tile gets the same animated fraction. The cast relies on the float
                    // values set in the constructor.
                    task.draw(canvas, paint, (Float) getAnimatedValue());
                }
            }
        }
        if (hostView != null) {
            // Requests the next frame about 16 ms later, roughly one frame at 60 Hz.
            hostView.postInvalidateDelayed(16);
        }
    }

    @Override
    public void start() {
        super.start();
        if (hostView != null) {
            hostView.invalidate();
        }
    }

}
