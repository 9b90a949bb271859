package com.app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for app icons: rounds the corners by radius (px) and draws a border of
 * borderWidth (px) in borderColor around the picture.
 */
public class BorderRoundedTransformation extends BitmapTransformation {
    private static final String ID = "com.app.core.BorderRoundedTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int borderWidth;
    private final int borderColor;
    private final int radius;

    public BorderRoundedTransformation(int borderWidth, int borderColor, int radius) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float inset = borderWidth / 2f;
        RectF rect = new RectF(inset, inset, width - inset, height - inset);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BorderRoundedTransformation)) {
            return false;
        }
        BorderRoundedTransformation other = (BorderRoundedTransformation) o;
        return borderWidth == other.borderWidth && borderColor == other.borderColor && radius == other.radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * (borderWidth + 31 * (borderColor + 31 * radius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(12).putInt(borderWidth).putInt(borderColor).putInt(radius).array());
    }
}
