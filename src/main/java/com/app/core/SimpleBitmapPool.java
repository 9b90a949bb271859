/*
 * Bitmap pool that never reuses memory: each get allocates a new bitmap and keeps it in an
 * identity set until release, which removes and recycles it, while trim does nothing.
 */
package com.app.core;

import com.facebook.common.internal.Sets;
import com.facebook.common.internal.Preconditions;
import android.graphics.Bitmap;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.infer.annotation.Nullsafe;

import java.util.Set;

@Nullsafe(Nullsafe.Mode.STRICT)
public class SimpleBitmapPool implements BitmapPool {
  private final Set<Bitmap> bitmaps = Sets.newIdentityHashSet();

  public SimpleBitmapPool() {}

  @Override
  public Bitmap get(int sizeInBytes) {
    // RGB_565 stores two bytes per pixel, so a 1-pixel-wide bitmap of height ceil(size/2) covers
    // the request, e.g. 5 bytes gives height 3, which is 6 bytes.
    final Bitmap bitmap = Bitmap.createBitmap(1, (int) Math.ceil(sizeInBytes / 2.), Bitmap.Config.RGB_565);
    bitmaps.add(bitmap);
    return bitmap;
  }

  @Override
  public void release(Bitmap value) {
    Preconditions.checkNotNull(value);
    bitmaps.remove(value);
    value.recycle();
  }

  @Override
  public void trim(MemoryTrimType trimType) {
    // do nothing
  }
}
