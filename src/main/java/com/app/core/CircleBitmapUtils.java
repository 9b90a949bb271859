/*
 * Crops a source bitmap to a circle inside an output bitmap. A black disc is painted first, and
 * the source is then drawn with SRC_IN, so only source pixels that land on the disc are kept.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.STRICT)
public final class CircleBitmapUtils {

  private CircleBitmapUtils() {}

  public static boolean isSupported() {
    return true;
  }

  @RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
  public static void drawCircularBitmap(
      Bitmap output, Bitmap source, boolean antiAliasing) {

    Preconditions.checkNotNull(source);
    Preconditions.checkNotNull(output);
    output.setHasAlpha(true);
    Paint paint = null;
    Paint eraser = null;
    if (antiAliasing) {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    } else {
      paint = new Paint();
      eraser = new Paint();
    }
    paint.setColor(Color.BLACK);
    eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    Canvas canvas = new Canvas(output);
    float x = source.getWidth() / 2.0f;
    float y = source.getHeight() / 2.0f;
    // The radius is the smaller half-dimension of the source. A 200x100 source gives centre (100,
    // 50) and radius 50, a circle that touches the top and bottom edges.
    float radius = Math.min(x, y);
    canvas.drawCircle(x, y, radius, paint);
    canvas.drawBitmap(source, 0, 0, eraser);
  }
}
