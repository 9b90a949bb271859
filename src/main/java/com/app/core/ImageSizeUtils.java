/*
 * Reads an image's width and height without decoding its pixels, from a file path, a stream or a
 * byte array, and works out how many bytes a bitmap of a given size and Bitmap.Config takes. Both
 * stream readers borrow a 16 KB scratch buffer from a shared pool and hand it back in a finally
 * block, allocating a new buffer when the pool is empty. The byte-size helpers map each config to
 * a fixed bytes-per-pixel count.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import androidx.core.util.Pools;

import com.facebook.infer.annotation.Nullsafe;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.annotation.Nullable;
import com.facebook.common.internal.Preconditions;

/**
 * Helpers for reading image dimensions and computing bitmap byte sizes.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public final class ImageSizeUtils {

    public static final float DEFAULT_MAX_SIZE = 2048.0f;
    /**
     * 16 * 1024 = 16384 bytes; each buffer's backing array becomes BitmapFactory's decode scratch
     * space.
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    private static final int POOL_SIZE = 12;
    /**
     * Shared across threads; acquire returns null when no buffer is pooled, and release drops a
     * buffer once 12 are already held.
     */
    private static final Pools.SynchronizedPool<ByteBuffer> bufferPool =
            new Pools.SynchronizedPool<>(POOL_SIZE);
    public static final int BYTES_ALPHA_8 = 1;
    public static final int BYTES_ARGB_8888 = 4;
    public static final int BYTES_RGB_565 = 2;
    public static final int BYTES_ARGB_4444 = 2;
    public static final int BYTES_RGBA_F16 = 8;

    @Nullable
    public static Pair<Integer, Integer> getImageSize(Uri imageUri) {
        Preconditions.checkNotNull(imageUri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating a bitmap;
        // BitmapFactory sets both to -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUri.getPath(), options);
        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        return new Pair<Integer, Integer>(options.outWidth, options.outHeight);
    }

    @Nullable
    public static Pair<Integer, Integer> getImageSize(InputStream is) {
        Preconditions.checkNotNull(is);

        ByteBuffer temporaryStorage = bufferPool.acquire();
        if (temporaryStorage == null) {
            temporaryStorage = ByteBuffer.allocate(BUFFER_SIZE);
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // Reuses the pooled array so the decoder does not allocate its own scratch space on
            // every call.
            options.inTempStorage = temporaryStorage.array();
            BitmapFactory.decodeStream(is, null, options);
            if (options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            return new Pair<Integer, Integer>(options.outWidth, options.outHeight);
        } finally {
            // Runs on both returns and when decoding throws, so the borrowed buffer always goes
            // back to the pool.
            bufferPool.release(temporaryStorage);
        }
    }

    @Nullable
    public static Pair<Integer, Integer> getImageSize(byte[] bytes) {
        return getImageSize(new ByteArrayInputStream(bytes));
    }

    public static ImageSizeInfo getImageInfo(InputStream is) {
        Preconditions.checkNotNull(is);

        ByteBuffer temporaryStorage = bufferPool.acquire();
        if (temporaryStorage == null) {
            temporaryStorage = ByteBuffer.allocate(BUFFER_SIZE);
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            options.inTempStorage = temporaryStorage.array();
            BitmapFactory.decodeStream(is, null, options);
            // outColorSpace exists only from API 26 (Android O), so older devices report a null
            // color space.
            ColorSpace colorSpace = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? options.outColorSpace : null;
            // Unlike getImageSize, an undecodable stream is not turned into null; the -1 width and
            // height are passed on as they are.
            return new ImageSizeInfo(options.outWidth, options.outHeight, colorSpace);
        } finally {
            bufferPool.release(temporaryStorage);
        }
    }

    public static int getBitmapByteSize(int width, int height, Bitmap.Config bitmapConfig) {
        // For example 100 x 50 at ARGB_8888 gives 100 * 50 * 4 = 20000 bytes; the product is
        // computed in int arithmetic.
        return width * height * getBytesPerPixel(bitmapConfig);
    }

    public static int getBytesPerPixel(Bitmap.Config bitmapConfig) {
        switch (bitmapConfig) {
            case ARGB_8888:
                return BYTES_ARGB_8888;
            case ALPHA_8:
                return BYTES_ALPHA_8;
            case ARGB_4444:
                return BYTES_ARGB_4444;
            case RGB_565:
                return BYTES_RGB_565;
            case RGBA_F16:
                return BYTES_RGBA_F16;
            // HARDWARE bitmaps are counted at 4 bytes per pixel, the same as ARGB_8888.
            case HARDWARE:
                return BYTES_ARGB_8888;
            default:
                // Any config not listed above throws instead of being given a size.
                throw new UnsupportedOperationException("The provided Bitmap.Config is not supported");
        }
    }

    @SuppressLint("NewApi")
    public static int getAllocationSize(@Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        try {
            return bitmap.getAllocationByteCount();
        } catch (NullPointerException e) {
            return bitmap.getByteCount();
        }
    }
}
