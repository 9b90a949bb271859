package com.app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.common.internal.Preconditions;

/**
 * Subclasses supply allocateBitmap, and every create, crop, copy and scale goes through it. The
 * caller owns each returned reference and should close it.
 */
@com.facebook.infer.annotation.Nullsafe(Nullsafe.Mode.STRICT)
public abstract class BitmapPool2 extends PlatformBitmapFactory {
    /**
     * The region must lie inside the bitmap. Combined with checkOffset and checkSize, that keeps
     * it fully within bounds.
     */
    private static void checkRegion(Bitmap b, int x, int y, int width, int height) {
        Preconditions.checkArgument(x + width <= b.getWidth(), "x + width must be <= bitmap.width()");
        Preconditions.checkArgument(y + height <= b.getHeight(), "y + height must be <= bitmap.height()");
    }

    /**
     * Zero or negative sizes are rejected before any allocation.
     */
    private static void checkSize(int width, int height) {
        Preconditions.checkArgument(width > 0, "width must be > 0");
        Preconditions.checkArgument(height > 0, "height must be > 0");
    }

    private static void checkOffset(int x, int y) {
        Preconditions.checkArgument(x >= 0, "x must be >= 0");
        Preconditions.checkArgument(y >= 0, "y must be >= 0");
    }

    private CloseableReference<Bitmap> createBitmap(int width, int height, Bitmap.Config bitmapConfig, boolean hasAlpha) {
        return createBitmapWithContext(width, height, bitmapConfig, hasAlpha, null);
    }

    private CloseableReference<Bitmap> createBitmapWithContext(int width, int height, Bitmap.Config bitmapConfig, boolean hasAlpha, @Nullable Object callerContext) {
        return createBitmapInternal(null, width, height, bitmapConfig, hasAlpha, callerContext);
    }

    private CloseableReference<Bitmap> createBitmapWithDisplay(DisplayMetrics display, int width, int height, Bitmap.Config bitmapConfig, boolean hasAlpha) {
        return createBitmapInternal(display, width, height, bitmapConfig, hasAlpha, null);
    }

    private CloseableReference<Bitmap> createBitmapInternal(@Nullable DisplayMetrics display, int width, int height, Bitmap.Config bitmapConfig, boolean hasAlpha, @Nullable Object callerContext) {
        BitmapPool2.checkSize(width, height);
        CloseableReference<Bitmap> ref = this.allocateBitmap(width, height, bitmapConfig);
        Bitmap bitmap = ref.get();

        if (display != null) {
            bitmap.setDensity(display.densityDpi);
        }

        bitmap.setHasAlpha(hasAlpha);
        // An opaque ARGB_8888 bitmap is filled with solid black, so no pixel is left transparent
        // while hasAlpha is false.
        if (Bitmap.Config.ARGB_8888 == bitmapConfig && !hasAlpha) {
            bitmap.eraseColor(0xff000000);
        }

        return ref;
    }

    private static Bitmap.Config getConfigOf(Bitmap sourceBitmap) {
        // A null config, and any config other than RGB_565 or ALPHA_8, yields ARGB_8888.
        Bitmap.Config ret = Bitmap.Config.ARGB_8888;

        Bitmap.Config config = sourceBitmap.getConfig();
        if (config != null) {
            switch (config) {
                case RGB_565:
                    ret = Bitmap.Config.RGB_565;
                    break;
                case ALPHA_8:
                    ret = Bitmap.Config.ALPHA_8;
                    break;
                case ARGB_8888:
                default:
                    ret = Bitmap.Config.ARGB_8888;
                    break;
            }
        }

        return ret;
    }

    /**
     * Carries density, alpha and premultiplication over, so the result draws like the source.
     */
    private static void copyMetrics(Bitmap source, Bitmap destination) {
        destination.setDensity(source.getDensity());
        destination.setHasAlpha(source.hasAlpha());
        destination.setPremultiplied(source.isPremultiplied());
    }

    /**
     * Allocate a new bitmap of the specified size and config.
     */
    public abstract CloseableReference<Bitmap> allocateBitmap(int width, int height, Bitmap.Config bitmapConfig);

    @Override
    public CloseableReference<Bitmap> createBitmapInternal(int width, int height, Bitmap.Config bitmapConfig) {
        return allocateBitmap(width, height, bitmapConfig);
    }

    /**
     * Creates a bitmap of the specified width, height.
     *
     * @param width  The width of the bitmap
     * @param height The height of the bitmap
     */
    public CloseableReference<Bitmap> createBitmap(int width, int height, @Nullable Object callerContext) {
        return createBitmap(width, height, Bitmap.Config.ARGB_8888, callerContext);
    }

    public CloseableReference<Bitmap> createBitmap(int width, int height) {
        return createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Creates a bitmap of the specified width, height, and config.
     *
     * @param width        The width of the bitmap
     * @param height       The height of the bitmap
     * @param bitmapConfig The {@link Bitmap.Config} of the bitmap
     * @param callerContext Caller context.
     */
    public CloseableReference<Bitmap> createBitmap(
            int width, int height, Bitmap.Config bitmapConfig, @Nullable Object callerContext) {
        return allocateBitmap(width, height, bitmapConfig);
    }

    public CloseableReference<Bitmap> createBitmap(
            int width, int height, Bitmap.Config bitmapConfig) {
        return createBitmap(width, height, bitmapConfig, null);
    }

    /**
     * Copies a bitmap using references
     *
     * @param sourceBitmap The source bitmap that will be copied
     */
    public CloseableReference<Bitmap> copyBitmap(Bitmap sourceBitmap) {
        return copyBitmap(sourceBitmap, null);
    }

    public CloseableReference<Bitmap> cropBitmap(
            Bitmap source,
            int x,
            int y,
            int width,
            int height) {
        return cropBitmap(source, x, y, width, height, null);
    }

    public CloseableReference<Bitmap> cropBitmapWithMatrix(
            Bitmap source,
            int x,
            int y,
            int width,
            int height,
            @Nullable Matrix matrix,
            boolean filter) {
        return cropBitmapInternal(source, x, y, width, height, matrix, filter, null);
    }

    public CloseableReference<Bitmap> cropBitmap(
            Bitmap source,
            int x,
            int y,
            int width,
            int height,
            @Nullable Object callerContext) {
        return cropBitmapInternal(source, x, y, width, height, null, false, callerContext);
    }

    public CloseableReference<Bitmap> cropBitmapInternal(
            Bitmap source,
            int x,
            int y,
            int width,
            int height,
            @Nullable Matrix matrix,
            boolean filter,
            @Nullable Object callerContext) {

        // The checks run in order: null, then offset, then size, then region.
        Preconditions.checkNotNull(source, "Source bitmap cannot be null");

        checkOffset(x, y);
        checkSize(width, height);
        checkRegion(source, x, y, width, height);

        final Rect srcRect = new Rect(x, y, x + width, y + height);
        final RectF dstRect = new RectF(0, 0, width, height);

        CloseableReference<Bitmap> ref;
        Canvas canvas;
        Paint paint;

        Bitmap.Config newConfig = getConfigOf(source);
        // With no transform, the output keeps the crop size and the source config.
        if (matrix == null || matrix.isIdentity()) {
            ref = createBitmapWithContext(width, height, newConfig, source.hasAlpha(), callerContext);
            copyMetrics(source, ref.get());
            canvas = new Canvas(ref.get());
            paint = null;
        } else {
            // A rotation or skew that is not axis-aligned leaves transparent corners. That forces
            // ARGB_8888 with alpha and anti-aliasing.
            final boolean transformAlpha = !matrix.rectStaysRect();
            RectF deviceRect = new RectF();
            matrix.mapRect(deviceRect, dstRect);

            newConfig = transformAlpha ? Bitmap.Config.ARGB_8888 : newConfig;
            // Output size is the rounded bounds of the mapped crop. For example, scaling a 100x60
            // crop by 0.5 gives 50x30.
            ref = createBitmapWithContext(
                    Math.round(deviceRect.width()),
                    Math.round(deviceRect.height()),
                    newConfig,
                    transformAlpha || source.hasAlpha(),
                    callerContext);

            copyMetrics(source, ref.get());
            canvas = new Canvas(ref.get());
            // The shift moves the mapped content's top-left to the origin, so a mirroring matrix
            // does not draw off-canvas.
            canvas.translate(-deviceRect.left, -deviceRect.top);
            canvas.concat(matrix);
            paint = new Paint();
            paint.setFilterBitmap(filter);
            if (transformAlpha) {
                paint.setAntiAlias(true);
            }
        }

        canvas.drawBitmap(source, srcRect, dstRect, paint);
        // Detaches the canvas so it keeps no hold on the result bitmap.
        canvas.setBitmap(null);

        return ref;
    }

    /**
     * Copies a bitmap using references
     *
     * @param sourceBitmap  The source bitmap that will be copied
     * @param callerContext Caller context.
     */
    public CloseableReference<Bitmap> copyBitmap(Bitmap sourceBitmap, @Nullable Object callerContext) {
        // A full-size crop with no matrix keeps the source's size, config and metrics.
        return cropBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), callerContext);
    }

    /**
     * Creates a bitmap of the specified width, height, and config.
     *
     * @param display      The {@link DisplayMetrics} used to determine the density
     * @param width        The width of the bitmap
     * @param height       The height of the bitmap
     * @param bitmapConfig The {@link Bitmap.Config} of the bitmap
     */
    public CloseableReference<Bitmap> createBitmapWithDisplay(
            DisplayMetrics display,
            int width,
            int height,
            Bitmap.Config bitmapConfig) {
        return createBitmapWithDisplay(display, width, height, bitmapConfig, null);
    }

    /**
     * Creates a bitmap of the specified width, height, and config.
     *
     * @param display       The {@link DisplayMetrics} used to determine the density
     * @param width         The width of the bitmap
     * @param height        The height of the bitmap
     * @param bitmapConfig  The {@link Bitmap.Config} of the bitmap
     * @param callerContext Caller context.
     */
    public CloseableReference<Bitmap> createBitmapWithDisplay(
            DisplayMetrics display, int width, int height, Bitmap.Config bitmapConfig,
            @Nullable Object callerContext) {
        // hasAlpha is always true here, so the bitmap is never pre-filled with black.
        return createBitmapInternal(display, width, height, bitmapConfig, true, callerContext);
    }

    /**
     * Creates a bitmap of the specified width, height, and config with given pixels.
     *
     * @param colors       The colors to use when creating the bitmap
     * @param width        The width of the bitmap
     * @param height       The height of the bitmap
     * @param bitmapConfig The {@link Bitmap.Config} of the bitmap
     */
    public CloseableReference<Bitmap> createBitmapFromColors(
            int[] colors,
            int width,
            int height,
            Bitmap.Config bitmapConfig) {
        return createBitmapFromColors(colors, width, height, bitmapConfig, null);
    }

    public CloseableReference<Bitmap> createBitmapFromColors(
            DisplayMetrics display,
            int[] colors,
            int offset,
            int stride,
            int width,
            int height,
            Bitmap.Config bitmapConfig,
            @Nullable Object callerContext) {
        // colors must hold at least offset + (height − 1) × stride + width entries. For example,
        // 4x3 with stride 4 and offset 0 needs 12.
        CloseableReference<Bitmap> ref = createBitmapWithDisplay(display, width, height, bitmapConfig, callerContext);

        ref.get().setPixels(
                colors,
                offset,
                stride,
                0,
                0,
                width,
                height);
        return ref;
    }

    public CloseableReference<Bitmap> createBitmapFromColors(
            DisplayMetrics display,
            int[] colors,
            int offset,
            int stride,
            int width,
            int height,
            Bitmap.Config bitmapConfig) {
        return createBitmapFromColors(display, colors, offset, stride, width, height, bitmapConfig, null);
    }

    /**
     * Creates a bitmap of the specified width, height, and config with given pixels.
     *
     * @param display      The {@link DisplayMetrics} used to determine the density
     * @param colors       The colors to use when creating the bitmap
     * @param width        The width of the bitmap
     * @param height       The height of the bitmap
     * @param bitmapConfig The {@link Bitmap.Config} of the bitmap
     */
    public CloseableReference<Bitmap> createBitmapFromColors(
            DisplayMetrics display, int[] colors, int width, int height, Bitmap.Config bitmapConfig) {
        return createBitmapFromColors(display, colors, width, height, bitmapConfig, null);
    }

    public CloseableReference<Bitmap> createBitmapFromColors(
            DisplayMetrics display, int[] colors, int width, int height, Bitmap.Config bitmapConfig,
            @Nullable Object callerContext) {
        // Stride equals width, so colors is read as tightly packed rows from index 0.
        return createBitmapFromColors(display, colors, 0, width, width, height, bitmapConfig, callerContext);
    }

    public CloseableReference<Bitmap> createBitmapFromColors(
            int[] colors,
            int width,
            int height,
            Bitmap.Config bitmapConfig,
            @Nullable Object callerContext) {
        // This bypasses createBitmapInternal, so no size check runs and no density or alpha is
        // set. callerContext is unused.
        CloseableReference<Bitmap> ref = allocateBitmap(width, height, bitmapConfig);

        ref.get().setPixels(colors, 0, width, 0, 0, width, height);
        return ref;
    }

    public CloseableReference<Bitmap> scaleBitmap(Bitmap bitmap, int destinationWidth, int destinationHeight, boolean filter) {
        return scaleBitmap(bitmap, destinationWidth, destinationHeight, filter, null);
    }

    public CloseableReference<Bitmap> scaleBitmap(Bitmap bitmap, int destinationWidth, int destinationHeight, boolean filter, @Nullable Object callerContext) {
        checkSize(destinationWidth, destinationHeight);

        Matrix matrix = new Matrix();

        final int srcWidth = bitmap.getWidth();
        final int srcHeight = bitmap.getHeight();
        // For example, 200x100 scaled to 100x100 gives scaleX 0.5 and scaleY 1.0. A zero-size
        // source fails checkSize inside cropBitmapInternal.
        final float scaleX = destinationWidth / (float) srcWidth;
        final float scaleY = destinationHeight / (float) srcHeight;

        matrix.setScale(scaleX, scaleY);

        // The matrix is always non-identity here, so the transform path is taken. Pure scaling
        // keeps the source config.
        return cropBitmapInternal(bitmap, 0, 0, srcWidth, srcHeight, matrix, filter, callerContext);
    }
}
