/*
 * Draws a nine-patch image, clipped to a rounded path when rounding applies, inside a Fresco
 * systrace section when tracing is on.
 */
package com.app.core;

import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;

import com.facebook.imagepipeline.systrace.FrescoSystrace;
import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class RoundedNinePatchDrawable extends RoundedDrawableBase {
    public RoundedNinePatchDrawable(NinePatchDrawable ninePatchDrawable) {
        super(ninePatchDrawable);
    }

    @Override
    public void draw(Canvas canvas) {
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("RoundedNinePatchDrawable#draw");
        }
        // Without rounding the image is drawn unclipped. Each exit closes the trace section only
        // while tracing is on.
        if (!shouldRound()) {
            super.draw(canvas);
            if (FrescoSystrace.isTracing()) {
                FrescoSystrace.endSection();
                return;
            }
            return;
        }
        // The transform and path are refreshed before clipping so the clip uses the latest path.
        updateTransform();
        updatePath();
        canvas.clipPath(this.path);
        super.draw(canvas);
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }
    }
}
