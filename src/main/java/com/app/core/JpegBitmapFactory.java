/*
 * Allocates a blank mutable bitmap by decoding a generated empty JPEG of the requested size
 * through the platform decoder, then clearing it to transparent. The first time the decoder
 * returns an immutable bitmap, a flag switches this and every later call to plain
 * Bitmap.createBitmap, released through BitmapRecycler. The encoded bytes and the EncodedImage are
 * closed in finally blocks on every path, and the returned reference belongs to the caller.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.concurrent.ThreadSafe;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.bitmaps.EmptyJpegGenerator;
import com.facebook.imagepipeline.core.CloseableReferenceFactory;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@Nullsafe(Nullsafe.Mode.LOCAL)
@ThreadSafe
public class JpegBitmapFactory extends BitmapPool2 {
  private static final String LOG_TAG = "ma0";
  private final EmptyJpegGenerator jpegGenerator;
  private final PlatformDecoder platformDecoder;
  private final CloseableReferenceFactory closeableReferenceFactory;
  /**
   * Set once and never reset, so after an immutable result the decoder is not tried again.
   */
  private boolean immutableBitmapSeen;

  public JpegBitmapFactory(
      EmptyJpegGenerator jpegGenerator,
      PlatformDecoder purgeableDecoder,
      CloseableReferenceFactory closeableReferenceFactory) {
    this.jpegGenerator = jpegGenerator;
    platformDecoder = purgeableDecoder;
    this.closeableReferenceFactory = closeableReferenceFactory;
  }

  private CloseableReference<Bitmap> createUnpooledBitmap(int width, int height, Bitmap.Config bitmapConfig) {
    Bitmap singleBitmap = Bitmap.createBitmap(width, height, bitmapConfig);
    return closeableReferenceFactory.create(singleBitmap, BitmapRecycler.getInstance());
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
  public CloseableReference<Bitmap> allocateBitmap(
      int width, int height, Bitmap.Config bitmapConfig) {
    if (immutableBitmapSeen) {
      return createUnpooledBitmap(width, height, bitmapConfig);
    }

    CloseableReference<PooledByteBuffer> encodedBytesRef =
        jpegGenerator.generate((short) width, (short) height);
    try {
      EncodedImage encodedImage = new EncodedImage(encodedBytesRef);
      encodedImage.setImageFormat(ImageFormats.JPEG);
      CloseableReference<Bitmap> bitmapCloseableReference;
      try {
        bitmapCloseableReference =
            platformDecoder.decodeJPEGFromEncodedImage(
                encodedImage,
                bitmapConfig,
                null,
                encodedBytesRef.get().size());
        // An immutable bitmap cannot be erased or handed out as writable, so it is released and
        // replaced by an unpooled bitmap.
        if (!bitmapCloseableReference.get().isMutable()) {
          CloseableReference.closeSafely(bitmapCloseableReference);
          immutableBitmapSeen = true;
          LogUtil.warn(LOG_TAG, "Immutable bitmap returned by decoder");
          return createUnpooledBitmap(width, height, bitmapConfig);
        }
        // Clearing every decoded pixel means the caller receives a fully transparent bitmap,
        // whatever the JPEG contained.
        bitmapCloseableReference.get().setHasAlpha(true);
        bitmapCloseableReference.get().eraseColor(Color.TRANSPARENT);
      } finally {
        EncodedImage.closeSafely(encodedImage);
      }

      // it's valid bitmap;
      return bitmapCloseableReference;

    } finally {
      // This runs after the inner finally on every path, including the unpooled fallback, so the
      // generated bytes are always released.
      encodedBytesRef.close();
    }
  }
}
