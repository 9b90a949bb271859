package com.zenretec.library.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Told when an image load has finished.
 */
public interface ImageLoadListener {

    void onLoadSuccess(Drawable drawable);

    void onLoadFail();
}
