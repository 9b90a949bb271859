package com.app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import javax.annotation.Nullable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.common.internal.Preconditions;

/** Drawable that applies a transformation matrix. */
public class MatrixDrawable extends ForwardingDrawable {

  /**
   * Intrinsic size of the delegate when the matrix was last worked out; draw compares it to detect
   * a size change.
   */
  private int intrinsicWidth = 0;
  private int intrinsicHeight = 0;
  private Matrix matrix;
  private @Nullable Matrix adjustedMatrix; // may be not set if either of intrinsic dimensions is 0
  
  public MatrixDrawable(Drawable Drawable, Matrix matrix) {
    super(Preconditions.checkNotNull(Drawable));
    this.matrix = matrix;
  }

  /**
   * Recomputes only when the delegate's intrinsic size differs from the one recorded. draw calls
   * it every time, to catch a size change between layouts.
   */
  private void updateIfSizeChanged() {
    if (intrinsicWidth != getCurrent().getIntrinsicWidth() ||
        intrinsicHeight != getCurrent().getIntrinsicHeight()) {
      updateMatrix();
    }
  }

  /**
   * A delegate with intrinsic size 100x50 is placed at (0,0,100,50) and drawn through the matrix.
   * One with size -1, or any size of 0 or less, fills the bounds and the matrix is ignored.
   */
  private void updateMatrix() {
    final Drawable current = getCurrent();
    final Rect bounds = getBounds();
    intrinsicWidth = current.getIntrinsicWidth();
    intrinsicHeight = current.getIntrinsicHeight();
    if (intrinsicWidth > 0 && intrinsicHeight > 0) {
      current.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
      adjustedMatrix = matrix;
    } else {
      current.setBounds(bounds);
      adjustedMatrix = null;
    }
  }

  @Override
  public Drawable setCurrent(@Nullable Drawable Drawable) {
    Drawable oldDelegate = super.setCurrent(Drawable);
    updateMatrix();
    return oldDelegate;
  }

  public Matrix getMatrix() {
    return matrix;
  }

  /**
   * Sets the transformation matrix.
   */
  public void setMatrix(Matrix matrix) {
    this.matrix = matrix;
    updateMatrix();
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    updateIfSizeChanged();
    if (adjustedMatrix != null) {
      int saveCount = canvas.save();
      // Clipping to this drawable's bounds keeps the transformed content from drawing outside
      // them.
      canvas.clipRect(getBounds());
      canvas.concat(adjustedMatrix);
      super.draw(canvas);
      canvas.restoreToCount(saveCount);
    } else {
      super.draw(canvas);
    }
  }

  @Override
  public void getTransform(Matrix transform) {
    // preConcat puts this matrix after the inherited transform, matching the order used in draw.
    super.getTransform(transform);
    if (adjustedMatrix != null) {
      transform.preConcat(adjustedMatrix);
    }
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    updateMatrix();
  }

}
