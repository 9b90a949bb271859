/*
 * Releaser that frees a Bitmap's pixels by recycling it, shared through one lazily created
 * instance.
 */
package com.app.core;

import android.graphics.Bitmap;

import com.facebook.common.references.ResourceReleaser;
import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class BitmapRecycler implements ResourceReleaser<Bitmap> {
    private static BitmapRecycler INSTANCE = null;

    private BitmapRecycler() {
    }

    public static BitmapRecycler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BitmapRecycler();
        }
        return INSTANCE;
    }

    @Override
    public void release(Bitmap val) {
        // A recycled bitmap can no longer be drawn, so release must come after its last use.
        val.recycle();
    }
}
