/*
 * Applies an optional image-pipeline bitmap transformation in place to the bitmap held by a
 * closeable reference. It returns true only when both arguments are non-null and the
 * transformation ran.
 */
package com.app.core;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.transformation.BitmapTransformation;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public final class BitmapTransformHelper {

  /**
   * 对位图应用变换，需要时先开启透明度
   *
   * @param bitmapTransformation 位图变换
   * @param bitmapReference 位图引用
   * @return 应用了变换时返回true
   */
  public static boolean applyTransformation(
      @Nullable BitmapTransformation bitmapTransformation,
      @Nullable CloseableReference<Bitmap> bitmapReference) {
    if (bitmapTransformation == null || bitmapReference == null) {
      return false;
    }
    //-1.获取位图引用的位图
    Bitmap srcBitmap = bitmapReference.get();
    //0.设置透明度
    if (bitmapTransformation.modifiesTransparency()) {
      // Done before transform so the bitmap is already flagged as able to hold alpha when the
      // transformation writes transparent pixels.
      srcBitmap.setHasAlpha(true);
    }
    //1.进行变换
    bitmapTransformation.transform(srcBitmap);
    return true;
  }

}
