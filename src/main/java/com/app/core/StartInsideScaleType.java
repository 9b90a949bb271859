/*
 * Scale type that shrinks a child to fit its parent but never enlarges it, and anchors it at the
 * parent's top-left corner. START_INSIDE is the shared instance.
 */
package com.app.core;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class StartInsideScaleType extends ScalingUtils.AbstractScaleType {
    public static final ScalingUtils.ScaleType START_INSIDE = new StartInsideScaleType();

    @Override
    public void getTransformImpl(
            Matrix outTransform,
            Rect parentRect,
            int childWidth,
            int childHeight,
            float focusX,
            float focusY,
            float maxScaleX,
            float maxScaleY) {
      // Takes the tighter fit, capped at 1. A 400x200 child in a 200x200 parent has fits of 0.5
      // and 1, so the scale is 0.5.
      float scale = Math.min(Math.min(maxScaleX, maxScaleY), 1.0f);
      float dx = parentRect.left;
      float dy = parentRect.top;
      outTransform.setScale(scale, scale);
      dx += 0.5f;
      dy += 0.5f;
      outTransform.postTranslate((int) dx, (int) dy);
    }

    @Override
    public String toString() {
      return "start_inside";
    }
}
