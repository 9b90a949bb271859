/*
 * Builds the default bitmap pool by wrapping the pool factory's bitmap pool in a
 * PooledBitmapFactory that also receives the CloseableReference factory.
 */
package com.app.core;

import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.infer.annotation.Nullsafe;
import com.facebook.imagepipeline.core.CloseableReferenceFactory;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class BitmapPoolFactory {

  public static BitmapPool2 createDefaultBitmapPool(
      PoolFactory poolFactory,
      PlatformDecoder platformDecoder,
      CloseableReferenceFactory closeableReferenceFactory) {
    return new PooledBitmapFactory(
        poolFactory.getBitmapPool(),
        closeableReferenceFactory);
  }
}
