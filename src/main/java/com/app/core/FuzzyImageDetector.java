/*
 * Decides whether an image is blurry by converting it to gray, applying a Laplacian filter and
 * taking the variance of the result; a variance at or below 420 counts as blurry. Scores are
 * cached by image name. loadCache moves previously committed scores from a preferences store into
 * a static map and clears that store. isBlurry commits every score it computes or reuses back to
 * the store, so the store holds only the scores used since the last load. clearCache drops the
 * static map. The width and height fields belong to the instance and are set before filtering, so
 * concurrent isBlurry calls on one instance would share them.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

public class FuzzyImageDetector {
    private static final String FUZZY_PREFS_KEY = "key_sp_name_fuzzy_pic";
    private static final double FUZZY_THRESHOLD = 420.0d;
    private static HashMap cachedResults;
    private BitmapLoader bitmapLoader = new BitmapLoader();
    private int imageWidth;
    private int imageHeight;

    /**
     * Population variance, the mean of squared deviations; e.g. {0, 2, 4} has mean 2 and variance
     * (4+0+4)/3 ≈ 2.67. An empty array gives 0/0, which is NaN.
     */
    private double variance(int[] values) {
        int length = values.length;
        int i = 0;
        double sum = 0.0d;
        for (int value : values) {
            sum += value;
        }
        double count = length;
        double mean = sum / count;
        double squaredDiffs = 0.0d;
        while (i < length) {
            int value = values[i];
            i++;
            squaredDiffs += (value - mean) * (value - mean);
        }
        return squaredDiffs / count;
    }

    /**
     * Shifts each channel into its own byte with alpha highest; e.g. (255, 10, 10, 10) gives
     * 0xFF0A0A0A, a negative int.
     */
    private int packArgb(int alpha, int red, int green, int blue) {
        return ((((((alpha + 0) << 8) + red) << 8) + green) << 8) + blue;
    }

    // Laplacian filter over the inner pixels; a low variance of the result means a blurry image
    private int[] applySharpenKernel(int[] pixels) {
        int[] kernel = {0, -1, 0, -1, 4, -1, 0, -1, 0};
        // Border pixels stay 0 because the loops skip the first and last row and column, and those
        // zeros still count in the variance.
        int[] result = new int[this.imageWidth * this.imageHeight];
        int k0 = kernel[0];
        int k1 = kernel[1];
        int k2 = kernel[2];
        int k3 = kernel[3];
        int k4 = kernel[4];
        int k5 = kernel[5];
        int k6 = kernel[6];
        int k7 = kernel[7];
        int k8 = kernel[8];
        for (int y = 1; y < this.imageHeight - 1; y++) {
            int rowOffset = this.imageWidth * y;
            for (int x = 1; x < this.imageWidth - 1; x++) {
                int sum = (((pixels[((rowOffset - this.imageWidth) + x) - 1] >> 16) & 255) * k0) + ((pixels[(rowOffset - this.imageWidth) + x] & 255) * k1) + ((pixels[(rowOffset - this.imageWidth) + x + 1] & 255) * k2) + ((pixels[(rowOffset + x) - 1] & 255) * k3) + ((pixels[rowOffset + x] & 255) * k4) + ((pixels[(rowOffset + x) + 1] & 255) * k5) + ((pixels[((this.imageWidth + rowOffset) + x) - 1] & 255) * k6) + ((pixels[(this.imageWidth + rowOffset) + x] & 255) * k7) + ((pixels[(rowOffset + this.imageWidth) + x + 1] & 255) * k8);
                // Clamps the response to 0..255, so negative responses become 0.
                result[rowOffset + x] = sum > 255 ? 255 : Math.max(sum, 0);
            }
        }
        return result;
    }

    private int[] toGrayscale(Bitmap bitmap) {
        int[] pixels = new int[this.imageWidth * this.imageHeight];
        for (int y = 0; y < this.imageHeight; y++) {
            for (int x = 0; x < this.imageWidth; x++) {
                int pixel = bitmap.getPixel(x, y);
                // Weighted luminance with weights summing to 1, so gray stays within 0..255; e.g.
                // pure red 255 gives 76.
                int gray = (int) ((((pixel >> 16) & 255) * 0.3d) + (((pixel >> 8) & 255) * 0.59d) + ((pixel & 255) * 0.11d));
                pixels[(this.imageWidth * y) + x] = packArgb(255, gray, gray, gray);
            }
        }
        return pixels;
    }

    public static void clearCache() {
        if (cachedResults != null) {
            cachedResults.clear();
            cachedResults = null;
        }
    }

    public static void loadCache() {
        // Loads the scores and then clears the store, so a score survives the next load only if
        // isBlurry commits it again.
        cachedResults = (HashMap) PreferencesUtils.getAll(FUZZY_PREFS_KEY);
        PreferencesUtils.clearPrefsCommit(FUZZY_PREFS_KEY);
    }

    public boolean isBlurry(String imageName) {
        double clarity;
        Bitmap bitmap = null;
        boolean blurry = false;
        if (TextUtils.isEmpty(imageName)) {
            return false;
        }
        try {
            // Computes a score when no cache is loaded or the cache lacks this name; otherwise it
            // parses the stored string.
            if (cachedResults == null || !cachedResults.containsKey(imageName)) {
                bitmap = this.bitmapLoader.load(imageName);
                if (bitmap == null) {
                    Logger.d("FuzzyDetector", "bufferedImage 为null");
                    return false;
                }
                // The dimensions must be set before toGrayscale and applySharpenKernel run,
                // because both size their arrays from them.
                this.imageWidth = bitmap.getWidth();
                this.imageHeight = bitmap.getHeight();
                clarity = variance(applySharpenKernel(toGrayscale(bitmap)));
            } else {
                clarity = Double.parseDouble((String) cachedResults.get(imageName));
            }
            PreferencesUtils.commitValueInto(FUZZY_PREFS_KEY, imageName, String.valueOf(clarity));
        } catch (Throwable error) {
            try {
                error.printStackTrace();
            } finally {
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                    } catch (Exception ignored) {
                    }
                }
            }
            return false;
        }
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Exception ignored) {
            }
        }
        // The threshold is inclusive, so a score of exactly 420 counts as blurry.
        if (clarity <= FUZZY_THRESHOLD) {
            blurry = true;
        }
        if (blurry) {
            Logger.d("FuzzyDetector", "这个图片名字 >> " + imageName);
            Logger.d("FuzzyDetector", " 清晰度是 >> " + clarity);
        }
        return blurry;
    }
}
