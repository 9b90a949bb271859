package com.app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

/**
 * Splits a view's snapshot into a grid of square particles that take the colour under their
 * centre, fly outward from the view's centre and fade as the explosion runs.
 */
public class ExplosionInterpolator extends BitmapTileSplitter {
    private static final int GRID = 15;
    private final Random random = new Random();

    @Override
    public TimedDrawAction[][] splitTiles(Bitmap bitmap, Rect gridRect) {
        TimedDrawAction[][] tiles = new TimedDrawAction[GRID][GRID];
        if (bitmap == null || gridRect == null || gridRect.width() <= 0 || gridRect.height() <= 0) {
            return tiles;
        }
        float tileWidth = gridRect.width() / (float) GRID;
        float tileHeight = gridRect.height() / (float) GRID;
        float size = Math.max(2f, Math.min(tileWidth, tileHeight));
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                int px = Math.min(bitmap.getWidth() - 1, (int) ((col + 0.5f) * bitmap.getWidth() / GRID));
                int py = Math.min(bitmap.getHeight() - 1, (int) ((row + 0.5f) * bitmap.getHeight() / GRID));
                int color = bitmap.getPixel(Math.max(0, px), Math.max(0, py));
                float startX = gridRect.left + (col + 0.5f) * tileWidth;
                float startY = gridRect.top + (row + 0.5f) * tileHeight;
                float dx = startX - gridRect.exactCenterX();
                float dy = startY - gridRect.exactCenterY();
                float spread = 1.5f + random.nextFloat() * 1.5f;
                tiles[row][col] = new Particle(row * GRID + col, size, random.nextFloat() * 0.2f,
                        color, startX, startY, dx * spread, dy * spread);
            }
        }
        return tiles;
    }

    private static class Particle extends TimedDrawAction {
        private final int color;
        private final float startX;
        private final float startY;
        private final float travelX;
        private final float travelY;
        private float x;
        private float y;
        private int alpha;

        Particle(int index, float scale, float offset, int color, float startX, float startY, float travelX, float travelY) {
            super(index, scale, offset);
            this.color = color;
            this.startX = startX;
            this.startY = startY;
            this.travelX = travelX;
            this.travelY = travelY;
            this.x = startX;
            this.y = startY;
            this.alpha = Color.alpha(color);
        }

        @Override
        protected void applyProgress(float interpolation) {
            // Each particle starts after its own offset and then covers its path in the rest.
            float progress = Math.max(0f, Math.min(1f, (interpolation - offset) / (1f - offset)));
            x = startX + travelX * progress;
            y = startY + travelY * progress;
            alpha = (int) (Color.alpha(color) * (1f - progress));
        }

        @Override
        protected void drawFrame(Canvas canvas, Paint paint) {
            if (alpha <= 0) {
                return;
            }
            paint.setColor(color);
            paint.setAlpha(alpha);
            float half = scale / 2f;
            canvas.drawRect(x - half, y - half, x + half, y + half, paint);
        }
    }
}
