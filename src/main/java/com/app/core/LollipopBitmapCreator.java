/*
 * Decoder for Lollipop and later that tells the pipeline how many bytes a decoded bitmap needs.
 * The size comes from the width, the height and the preferred pixel config in the decode options,
 * and ImageSizeUtils does the arithmetic.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.util.Pools;
import androidx.core.util.Preconditions;

import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imagepipeline.platform.DefaultDecoder;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.concurrent.ThreadSafe;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@Nullsafe(Nullsafe.Mode.LOCAL)
@ThreadSafe
public class LollipopBitmapCreator extends DefaultDecoder {

    public LollipopBitmapCreator(
            BitmapPool bitmapPool,
            int maxNumThreads,
            Pools.SynchronizedPool decodeBuffers) {
        super(bitmapPool, maxNumThreads, decodeBuffers);
    }

    /**
     * options.inPreferredConfig must be set: checkNotNull throws a NullPointerException when it is
     * null rather than sizing without a config.
     */
    @Override
    public int getBitmapSize(
            final int width,
            final int height,
            final BitmapFactory.Options options) {
        return ImageSizeUtils.getBitmapByteSize(
                width,
                height,
                Preconditions.checkNotNull(options.inPreferredConfig));
    }
}
