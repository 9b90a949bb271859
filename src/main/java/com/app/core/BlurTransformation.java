/*
 * Glide bitmap transformation that blurs an image: the source is drawn shrunk by the sampling
 * factor onto a pooled or new ARGB_8888 bitmap, which is then blurred with RenderScriptBlur, or
 * with FastBlur when RenderScript throws. Radius and sampling are fixed at construction and feed
 * equals, hashCode and the disk cache key, so Glide treats instances with the same settings as the
 * same transformation.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import jp.wasabeef.glide.transformations.internal.FastBlur;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    // 默认
    private static final int DEFAULT_RADIUS = 25;
    private static final int DEFAULT_SAMPLING = 1; //采样系数,使得图像变小，进行高斯模糊，然后放大，这样处理更快
    private Context appContext; // 防止内存泄漏，使用ApplicationContext代替Context
    private BitmapPool bitmapPool; // Glide内部的Bitmap复用池
    private int radius;    // 模糊半径
    private int sampling;  //采样系数

    private static final String ID = "com.example.glidetest.BlurTransformation";
    private static final String CHARSET_NAME = "UTF-8";
    private static final Charset UTF_8 = Charset.forName(CHARSET_NAME);
    private static final byte[] ID_BYTES = ID.getBytes(UTF_8);
    /**
     * Uses Glide's shared pool with radius 25 and sampling 1, so the output keeps the source size.
     */
    public BlurTransformation(Context context) {
        this(context,Glide.get(context).getBitmapPool(), DEFAULT_RADIUS,DEFAULT_SAMPLING);
    }


    /**
     * Equality, hash and the disk cache key all include radius and sampling, so Glide's caches
     * keep instances with different settings apart.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Example: radius 25 and sampling 1 give ID.hashCode() + 25000 + 10.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    public BlurTransformation(Context context, BitmapPool pool) {
        this(context,pool, DEFAULT_RADIUS,DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context,pool, radius,DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context,Glide.get(context).getBitmapPool(), radius,DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context,Glide.get(context).getBitmapPool(), radius,sampling);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        // With a null context every field keeps its default, so bitmapPool stays null and
        // transform hands back the input unchanged.
        if (context == null) return;
        this.appContext = context.getApplicationContext();
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null || toTransform.isRecycled()) return toTransform;
        if (bitmapPool == null) return toTransform;

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division: a 1080 x 720 source with sampling 4 gives a 270 x 180 target, and with
        // sampling 1 the target matches the source.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // 从缓存池中复用Bitmap
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        // The target comes from the pool given at construction, not from the pool argument Glide
        // passes in; a new bitmap is made only when that pool returns none.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampling makes the full-size draw below land exactly inside the smaller
        // bitmap, and the filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling); //压缩画布
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG); //打开过滤
        canvas.drawBitmap(toTransform, 0, 0, paint); //绘制原图

        // On RSRuntimeException the same downsampled bitmap is blurred by FastBlur instead; other
        // exceptions propagate. Either way the returned bitmap keeps the reduced size.
        try {
            bitmap = RenderScriptBlur.blurBitmap(appContext, bitmap, radius);
        } catch (RSRuntimeException e) {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // A null digest is skipped. Radius and sampling are concatenated as decimal text after the
        // ID, so radius 25 with sampling 1 adds the characters 251.
        if (messageDigest == null) return;
        // The ID, radius and sampling are hashed, matching equals and hashCode.
        messageDigest.update((ID + radius + sampling).getBytes(UTF_8));
    }
}
