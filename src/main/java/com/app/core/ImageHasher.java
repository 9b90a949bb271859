package com.app.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.File;

/**
 * Fingerprints pictures for the similar-picture scan: a 64-bit average hash (one 0/1 per
 * element) over an 8x8 grid, and a definition (sharpness) figure that picks the best shot of a
 * group.
 */
public class ImageHasher {
    private static final int SCALED_SIDE = 32;
    private static final int GRID = 8;
    /** At most this many of the 64 bits may differ for two pictures to count as similar. */
    private static final int MAX_DISTANCE = 10;
    /** Pictures taken further apart than this are never similar. */
    private static final long MAX_TIME_GAP_MS = 5 * 60 * 1000L;

    private final BitmapLoader loader = new BitmapLoader();

    /**
     * The file's last-modified time; 0 for an empty path or a missing file.
     */
    public static long getFileTime(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        return new File(path).lastModified();
    }

    public Bitmap loadBitmap(String path) {
        return loader.load(path);
    }

    /**
     * A 32x32 copy; the source bitmap is recycled when a new one was made.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, SCALED_SIDE, SCALED_SIDE, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 64 values: 1 where a grid cell is brighter than the picture's mean, else 0. Null for a
     * null bitmap.
     */
    public int[] computeHashBits(Bitmap scaled) {
        if (scaled == null) {
            return null;
        }
        int[] gray = toGray(scaled);
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        double[] cells = new double[GRID * GRID];
        int[] counts = new int[GRID * GRID];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cell = (y * GRID / height) * GRID + (x * GRID / width);
                cells[cell] += gray[y * width + x];
                counts[cell]++;
            }
        }
        double total = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] = counts[i] == 0 ? 0 : cells[i] / counts[i];
            total += cells[i];
        }
        double mean = total / cells.length;
        int[] hash = new int[GRID * GRID];
        for (int i = 0; i < cells.length; i++) {
            hash[i] = cells[i] > mean ? 1 : 0;
        }
        return hash;
    }

    /**
     * Variance of the Laplacian of the gray picture: the sharper the picture, the higher. 0 for a
     * null bitmap.
     */
    public double computeDefinition(Bitmap scaled) {
        if (scaled == null) {
            return 0;
        }
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        if (width < 3 || height < 3) {
            return 0;
        }
        int[] gray = toGray(scaled);
        int count = (width - 2) * (height - 2);
        double[] laplacian = new double[count];
        double sum = 0;
        int n = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                double value = 4 * gray[i] - gray[i - 1] - gray[i + 1] - gray[i - width] - gray[i + width];
                laplacian[n++] = value;
                sum += value;
            }
        }
        double mean = sum / count;
        double squares = 0;
        for (double value : laplacian) {
            squares += (value - mean) * (value - mean);
        }
        return squares / count;
    }

    /**
     * Similar when the pictures were taken within five minutes of each other and at most 10 of
     * the 64 hash values differ.
     */
    public boolean isSimilar(int[] hash1, int[] hash2, long timeDifference) {
        if (hash1 == null || hash2 == null || hash1.length != hash2.length) {
            return false;
        }
        if (Math.abs(timeDifference) > MAX_TIME_GAP_MS) {
            return false;
        }
        int distance = 0;
        for (int i = 0; i < hash1.length; i++) {
            if (hash1[i] != hash2[i]) {
                distance++;
            }
        }
        return distance <= MAX_DISTANCE;
    }

    private static int[] toGray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            pixels[i] = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
        }
        return pixels;
    }
}
