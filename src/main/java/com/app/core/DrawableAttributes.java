/*
 * Records optional drawable settings and later replays only the ones that were set onto a
 * Drawable. Alpha, dither and bitmap filtering use -1 as unset, and dither and filtering are
 * stored as 1 or 0. The color filter keeps a separate flag.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class DrawableAttributes {
  private static final int UNSET = -1;
  private int mAlpha = UNSET;
  private boolean mHasColorFilter = false;
  @Nullable private ColorFilter mColorFilter = null;
  private int mDither = UNSET;
  private int mFilterBitmap = UNSET;

  @SuppressLint("Range")
  public void applyTo(Drawable drawable) {
    if (drawable == null) {
      return;
    }
    if (mAlpha != UNSET) {
      drawable.setAlpha(mAlpha);
    }
    // setColorFilter(null) clears the flag, so a null filter is never pushed onto the drawable and
    // any filter it already has stays.
    if (mHasColorFilter) {
      drawable.setColorFilter(mColorFilter);
    }
    if (mDither != UNSET) {
      drawable.setDither(mDither != 0);
    }
    if (mFilterBitmap != UNSET) {
      drawable.setFilterBitmap(mFilterBitmap != 0);
    }
  }

  public void setAlpha(int value) {
    mAlpha = value;
  }

  public void setColorFilter(@Nullable ColorFilter colorFilter) {
    mColorFilter = colorFilter;
    mHasColorFilter = mColorFilter != null;
  }

  public void setDither(boolean dither) {
    mDither = dither ? 1 : 0;
  }

  public void setFilterBitmap(boolean filterBitmap) {
    mFilterBitmap = filterBitmap ? 1 : 0;
  }
}
