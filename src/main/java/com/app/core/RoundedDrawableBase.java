package com.app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import javax.annotation.Nullable;

/**
 * Wraps a drawable and keeps the clip path, border path and the matrix that maps the wrapped
 * content onto the bounds; subclasses draw through them when shouldRound() says so.
 */
public abstract class RoundedDrawableBase extends Drawable {
    private final Drawable delegate;
    protected final Path path = new Path();
    protected final Path borderPath = new Path();
    protected final Matrix matrix = new Matrix();
    protected final Matrix shaderMatrix = new Matrix();
    protected boolean shaderDirty = true;
    protected float borderWidth;
    protected int borderColor;
    private boolean paintFilterBitmap;

    public RoundedDrawableBase(Drawable delegate) {
        this.delegate = delegate;
    }

    boolean shouldRound() {
        return borderWidth > 0;
    }

    public boolean getPaintFilterBitmap() {
        return paintFilterBitmap;
    }

    protected void updateTransform() {
        Matrix transform = new Matrix();
        transform.setRectToRect(
                new RectF(0, 0, getIntrinsicWidth(), getIntrinsicHeight()), new RectF(getBounds()), Matrix.ScaleToFit.FILL);
        if (!transform.equals(shaderMatrix)) {
            shaderMatrix.set(transform);
            shaderDirty = true;
        }
    }

    protected void updatePath() {
        RectF bounds = new RectF(getBounds());
        path.reset();
        path.addRect(bounds, Path.Direction.CW);
        bounds.inset(borderWidth / 2, borderWidth / 2);
        borderPath.reset();
        borderPath.addRect(bounds, Path.Direction.CW);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        delegate.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return delegate.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return delegate.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        delegate.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        delegate.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return delegate.getOpacity();
    }
}
