/*
 * Glide bitmap transformation that tints an image with a single color. It draws the source through
 * a SRC_ATOP PorterDuff filter, so each pixel keeps its own alpha while an opaque tint replaces
 * its color, and transparent areas stay transparent. The output bitmap comes from Glide's pool
 * when one is available. The id embeds the color, so each color gets its own disk cache key.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import java.security.MessageDigest;

public class ColorFilterTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;
    private int color;

    public ColorFilterTransformation(Context context, int color) {
        this(Glide.get(context).getBitmapPool(), color);
    }

    public ColorFilterTransformation(BitmapPool pool, int color) {
        this.bitmapPool = pool;
        this.color = color;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {

        // outWidth and outHeight are not used; the output always has the source's dimensions.
        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap.Config config =
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = bitmapPool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }

        Canvas canvas = new Canvas(bitmap);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);

        // Wrapping with the pool lets Glide return the bitmap to the pool when the resource is
        // released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    public String getId() {
        // The color prints as a signed int, for example opaque red 0xFFFF0000 gives
        // "ColorFilterTransformation(color=-65536)".
        return "ColorFilterTransformation(color=" + color + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The id names the transformation and its settings, so it serves as the disk cache key.
        messageDigest.update(getId().getBytes(CHARSET));
    }
}
