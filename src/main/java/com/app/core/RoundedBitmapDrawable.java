/*
 * Draws a bitmap filled into a rounded path, with an optional stroked border, using the matrix,
 * path, border and shader-matrix fields it inherits. When rounding is off or there is no bitmap,
 * draw falls back to the base drawing. Otherwise it refreshes the transform and path, then the
 * shader, and paints the path through a BitmapShader clamped at its edges. Alpha and color filter
 * changes are copied into the bitmap paint, so the rounded route shows them as well.
 */
package com.app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.VisibleForTesting;

import com.facebook.imagepipeline.systrace.FrescoSystrace;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

public class RoundedBitmapDrawable extends RoundedDrawableBase {

  private final Paint bitmapPaint = new Paint();
  private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  @Nullable private final Bitmap bitmap;
  /**
   * Weak reference to the bitmap the current shader was built from; updateShader compares it by
   * identity to decide when a new BitmapShader is needed.
   */
  @Nullable private WeakReference<Bitmap> cachedBitmapRef;

  public RoundedBitmapDrawable(Resources res, @Nullable Bitmap bitmap) {
    this(res, bitmap, null);
  }

  public RoundedBitmapDrawable(Resources res, @Nullable Bitmap bitmap, @Nullable Paint paint) {
    super(new BitmapDrawable(res, bitmap));

    this.bitmap = bitmap;

    if (paint != null) {
      bitmapPaint.set(paint);
    }

    // setFlags replaces the whole flag set, so anti-aliasing is forced on and any flags copied
    // from the passed paint are dropped.
    bitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.STROKE);
  }

  public static RoundedBitmapDrawable fromBitmapDrawable(
      Resources res, BitmapDrawable bitmapDrawable) {
    return new RoundedBitmapDrawable(res, bitmapDrawable.getBitmap(), bitmapDrawable.getPaint());
  }

  private void updateShader() {
      // The shader is rebuilt only when nothing is cached yet or the cached bitmap is a different
      // instance; a rebuild sets shaderDirty so the matrix is applied to the new shader.
      if ((this.cachedBitmapRef == null || this.cachedBitmapRef.get() != this.bitmap)) {
        this.cachedBitmapRef = new WeakReference<>(this.bitmap);
        this.bitmapPaint.setShader(new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        this.shaderDirty = true;
      }

      // The local matrix is copied into the shader only while shaderDirty is set and then cleared,
      // not on every frame.
      if (shaderDirty) {
        this.bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
        this.shaderDirty = false;
      }

      this.bitmapPaint.setFilterBitmap(getPaintFilterBitmap());
  }

  @VisibleForTesting
  @Override
  boolean shouldRound() {
    // A null bitmap turns rounding off, which keeps updateShader from building a shader over null.
    return super.shouldRound() && bitmap != null;
  }

  Paint getBitmapPaint() {
    return this.bitmapPaint;
  }

  @Override
  public void draw(Canvas canvas) {
    if (FrescoSystrace.isTracing()) {
      FrescoSystrace.beginSection("RoundedBitmapDrawable#draw");
    }

    if (!shouldRound()) {
      super.draw(canvas);
      if (FrescoSystrace.isTracing()) {
        FrescoSystrace.endSection();
      }
      return;
    }

    // updateShader applies shaderMatrix and reads shaderDirty, so it runs after the transform and
    // path updates.
    updateTransform();

    updatePath();

    updateShader();

    // The canvas state is saved here, so restoreToCount below undoes the concatenated matrix after
    // both paths are drawn.
    int saveCount = canvas.save();
    canvas.concat(matrix);

    // Draw the bitmap
    canvas.drawPath(path, this.bitmapPaint);

    // Draw border
    if (borderWidth > 0) {
      this.borderPaint.setStrokeWidth(borderWidth);
      this.borderPaint.setColor(ColorUtils.applyAlpha(borderColor, bitmapPaint.getAlpha()));
      canvas.drawPath(borderPath, this.borderPaint);
    }

    canvas.restoreToCount(saveCount);

    if (FrescoSystrace.isTracing()) {
      FrescoSystrace.endSection();
    }
  }

  @Override
  public void setAlpha(int alpha) {
    super.setAlpha(alpha);
    // The bitmap paint is updated and the drawable invalidated only when the new alpha differs
    // from the paint's current alpha.
    if (alpha != bitmapPaint.getAlpha()) {
      bitmapPaint.setAlpha(alpha);

      super.setAlpha(alpha);

      this.invalidateSelf();
    }
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter colorFilter) {
    super.setColorFilter(colorFilter);
    // The filter goes both to the base drawable and to the bitmap paint, because the rounded route
    // draws with the bitmap paint.
    this.bitmapPaint.setColorFilter(colorFilter);
  }
}
