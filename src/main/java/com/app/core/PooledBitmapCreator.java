/*
 * Creates blank, mutable bitmaps of a given size and config by decoding a small generated JPEG.
 * EmptyJpegGenerator produces encoded bytes for the dimensions, and these are copied into a pooled
 * byte array. BitmapFactory then decodes them with the requested config, and the result is cleared
 * to transparent. Every pooled reference opened along the way is closed in the finally block,
 * whether decoding succeeds or throws.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.webp.BitmapCreator;
import com.facebook.imagepipeline.bitmaps.EmptyJpegGenerator;
import com.facebook.imagepipeline.memory.FlexByteArrayPool;
import com.facebook.infer.annotation.Nullsafe;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class PooledBitmapCreator implements BitmapCreator {
    private final FlexByteArrayPool byteArrayPool;
    private final EmptyJpegGenerator bufferAllocator;

    public PooledBitmapCreator(PoolFactory poolFactory) {
        this.byteArrayPool = poolFactory.getSizedPool();
        this.bufferAllocator = new EmptyJpegGenerator(poolFactory.getDefaultByteBufferFactory());
    }

    private static BitmapFactory.Options createOptions(int sampleSize, Bitmap.Config bitmapConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = bitmapConfig;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = sampleSize;
        // The bitmap must be mutable, because eraseColor below throws on an immutable one.
        options.inMutable = true;
        return options;
    }

    @TargetApi(12)
    @Override
    public Bitmap createNakedBitmap(int width, int height, Bitmap.Config bitmapConfig) {
        // Width and height are cast to short, so only values that fit in 16 signed bits pass
        // through unchanged.
        CloseableReference<PooledByteBuffer> jpgRef = this.bufferAllocator.generate((short) width, (short) height);
        EncodedImage encodedImage = null;
        CloseableReference byteArrayRef = null;
        try {
            encodedImage = new EncodedImage(jpgRef);
            encodedImage.setImageFormat(ImageFormats.JPEG);
            BitmapFactory.Options options = createOptions(encodedImage.getSampleSize(), bitmapConfig);
            int length = jpgRef.get().size();
            PooledByteBuffer pBuffer = jpgRef.get();
            // The pool is asked for two bytes more than the JPEG length, but only length bytes are
            // copied and decoded.
            byteArrayRef = this.byteArrayPool.get(length + 2);
            byte[] byteArray = (byte[]) byteArrayRef.get();
            pBuffer.read(0, byteArray, 0, length);
            // A null decode result throws here instead of being returned, and the finally block
            // still releases every buffer.
            Bitmap bitmap = Preconditions.checkNotNull(BitmapFactory.decodeByteArray(byteArray, 0, length, options));
            bitmap.setHasAlpha(true);
            // Clears every pixel to 0, which is fully transparent, whatever the JPEG decoded to.
            // setHasAlpha just before lets the bitmap report that transparency.
            bitmap.eraseColor(0);
            return bitmap;
        } finally {
            // closeSafely accepts null, so references that were never assigned because of an
            // earlier throw are skipped.
            CloseableReference.closeSafely(byteArrayRef);
            EncodedImage.closeSafely(encodedImage);
            CloseableReference.closeSafely(jpgRef);
        }
    }
}
