/*
 * Defines the contract for splitting a bitmap inside a grid rectangle into a two-dimensional array
 * of TimedDrawAction.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.graphics.Rect;

public abstract class BitmapTileSplitter {

  public abstract TimedDrawAction[][] splitTiles(final Bitmap bitmap,
                                                         final Rect gridRect);

}
