/*
 * Glide bitmap transformation that redraws an image in grayscale. transform takes a bitmap of the
 * source's size and config from the shared pool, or creates one if the pool has none. It then
 * draws the source through a zero-saturation color-matrix filter and wraps the result so the pool
 * can reclaim it. The constant id feeds the disk cache key, so every instance shares one cache
 * entry per image.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import java.security.MessageDigest;

public class GrayscaleTransformation implements Transformation<Bitmap>  {

    /*
     *获取原图片bitmap的宽、高
     *根据原bitmap配置转换后bitmap的Config
     *从可再利用的池子中获取待转换bitmap
     *获取不到则使用原图相同参数创建bitmap
     *创建画布
     *创建颜色矩阵
     *设置饱和度为0(灰度图关键)
     *创建画笔
     *创建颜色矩阵过滤器
     *设置画笔过滤器
     *使用画笔绘制灰度图片(画笔中包含颜色矩阵过滤器，颜色矩阵饱和度为0，转换成黑白)
    * */

    private BitmapPool bitmapPool;

    /**
     * Uses the application-wide Glide pool, so output bitmaps can be recycled along with Glide's
     * other bitmaps.
     */
    public GrayscaleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }


    public GrayscaleTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    /**
     * The output keeps the source's width and height because outWidth and outHeight are not used,
     * so a 100x50 source yields a 100x50 gray bitmap.
     */
    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        //原图片bitmap
        Bitmap sourceBitmap = resource.get();
        //原bitmap属性
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        //根据原bitmap配置转换后bitmap的Config
        Bitmap.Config config = (sourceBitmap.getConfig() != null) ? sourceBitmap.getConfig() : Bitmap.Config.ARGB_8888;
        //从可再利用的池子中获取待转换bitmap
        Bitmap toTransform = bitmapPool.get(width, height, config);
        // A null means the pool had no bitmap with this exact size and config, so a new one is
        // allocated.
        if (toTransform == null) {
            toTransform = Bitmap.createBitmap(width, height, config);
        }
        //创建画布
        Canvas canvas = new Canvas(toTransform);
        //创建颜色矩阵
        ColorMatrix colorMatrix = new ColorMatrix();
        //设置饱和度为0(灰度图关键)
        colorMatrix.setSaturation(0);
        //创建画笔
        Paint paint = new Paint();
        //创建颜色矩阵过滤器
        ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        //设置画笔过滤器
        paint.setColorFilter(colorFilter);
        //使用画笔绘制灰度图片(画笔中包含颜色矩阵过滤器，颜色矩阵饱和度为0，转换成黑白)
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        // Wrapping with the pool lets Glide return the bitmap to it when the resource is released.
        return BitmapResource.obtain(toTransform, bitmapPool);
    }

    public String getId() {
        return "GrayscaleTransformation()";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The id names the transformation and its settings, so it serves as the disk cache key.
        messageDigest.update(getId().getBytes(CHARSET));
    }
}
