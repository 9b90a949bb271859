package com.app.core;

import java.util.Locale;
import android.graphics.Bitmap;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class BoxBlurFilter {

    /**
     * Tag used only for the OOM log message.
     */
    private static final String TAG = "IterativeBoxBlurFilter";

    /**
     * Performs an iterative pixel-wise box blur on the given {@link Bitmap}, in place.
     *
     * @param bitmap     The {@link Bitmap} to perform blur on. Must be mutable and the height and
     *                   width of the bitmap must be <= 2048.
     * @param iterations The number of iterations to run the blur. Must be > 0.
     * @param blurRadius The radius to blur. Must be in (0, 25].
     * @throws OutOfMemoryError If there is not enough memory to perform the blur.
     */
    public static void blur(final Bitmap bitmap, final int iterations, final int blurRadius) {
        Preconditions.checkNotNull(bitmap);
        Preconditions.checkArgument(bitmap.isMutable());
        // The size caps limit the pixel buffer to about 16 MB. With radius at most 25, a channel
        // sum stays at most 255*51.
        Preconditions.checkArgument(bitmap.getHeight() <= 2048);
        Preconditions.checkArgument(bitmap.getWidth() <= 2048);
        Preconditions.checkArgument(blurRadius > 0 && blurRadius <= 25);
        Preconditions.checkArgument(iterations > 0);

        try {
            blurPixels(bitmap, iterations, blurRadius);
        } catch (OutOfMemoryError e) {
            // Logs the parameters and rethrows, so the caller still sees the OutOfMemoryError. The
            // bitmap is left unchanged.
            LogUtil.log(
                    TAG,
                    String.format(
                            (Locale) null,
                            "OOM: %d iterations on %dx%d with %d radius",
                            iterations,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            blurRadius));
            throw e;
        }
    }

    /**
     * Clamps the input integer to bounds [min, max].
     */
    private static int clamp(final int input, final int min, final int max) {
        if (input < min) {
            return min;
        }
        return (input > max) ? max : input;
    }

    private static void blurPixels(final Bitmap bitmap, final int iterations, final int blurRadius) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Holds the whole image as ARGB ints; every pass reads and writes this copy.
        final int[] original = new int[width * height];

        bitmap.getPixels(original, 0, width, 0, 0, width, height);

        // This is the size of the entire blur in pixels (radius + the current row/column.)
        final int blurDiameter = blurRadius + 1 + blurRadius;

        // Maps a channel sum over blurDiameter pixels to its average, rounded to the nearest value.
        final int[] blurDiameterReciprocalLookupTable = new int[256 * blurDiameter];
        // Entry s becomes round(s / blurDiameter). For radius 1 (diameter 3), sums 0-1 give 0, 2-4
        // give 1 and 5-7 give 2. The top index reached is 255*d + r, which is below 256*d.
        for (int i = 1, x = blurRadius + 1; x <= 255 * blurDiameter; x += blurDiameter, i++) {
            for (int j = 0; j < blurDiameter; j++) {
                blurDiameterReciprocalLookupTable[x + j] = i;
            }
        }

        // Sized for the longer side so one buffer serves both row and column output.
        final int[] transformPerformanceHelper = new int[Math.max(width, height)];

        for (int i = 0; i < iterations; i++) {
            for (int row = 0; row < height; row++) {
                blurRow(original, transformPerformanceHelper, width, row, blurDiameter, blurDiameterReciprocalLookupTable);

                // Each row reads only its own pixels, so writing it back at once is safe. The
                // column pass must see the row-blurred data.
                System.arraycopy(transformPerformanceHelper, 0, original, row * width, width);
            }

            for (int col = 0; col < width; col++) {
                blurColumn(original, transformPerformanceHelper, width, height, col, blurDiameter, blurDiameterReciprocalLookupTable);

                // Scatters the column back with stride width.
                int index = col;
                for (int row = 0; row < height; row++) {
                    original[index] = transformPerformanceHelper[row];
                    index += width;
                }
            }
        }
        bitmap.setPixels(original, 0, width, 0, 0, width, height);
    }

    private static void blurRow(
            final int[] data,
            final int[] output,
            final int width,
            final int row,
            final int blurDiameter,
            final int[] blurDiameterReciprocalLookupTable) {
        // Pixels outside the row repeat its first or last pixel through clamp.
        final int indexStart = row * width;
        final int indexEnd = (row + 1) * width - 1;
        final int blurRadius = blurDiameter >> 1;
        int sumA = 0;
        int sumR = 0;
        int sumG = 0;
        int sumB = 0;
        // Sliding-window sum: each step adds one pixel and removes one, so the cost does not
        // depend on the radius.
        for (int x = -blurRadius; x < width + blurRadius; x++) {
            final int pixel = data[clamp(indexStart + x, indexStart, indexEnd)];
            // Unsigned shift; a signed shift would turn alpha values of 128 and above negative.
            sumA += (pixel >>> 24);
            sumR += (pixel >> 16) & 0xFF;
            sumG += (pixel >> 8) & 0xFF;
            sumB += pixel & 0xFF;

            // Once the window is full, write the averaged pixel and drop the oldest one.
            if (x >= blurRadius) {
                // Output i is the average of pixels i-r through i+r, i.e. x-2r through x.
                final int i = x - blurRadius;
                output[i] =
                        (blurDiameterReciprocalLookupTable[sumA] << 24)
                                | (blurDiameterReciprocalLookupTable[sumR] << 16)
                                | (blurDiameterReciprocalLookupTable[sumG] << 8)
                                | blurDiameterReciprocalLookupTable[sumB];

                // Removes pixel x-2r, the oldest in the window, only after the output has been
                // written.
                final int subtractedPixel = data[clamp(x - (blurDiameter - 1) + indexStart, indexStart, indexEnd)];
                sumA -= (subtractedPixel >>> 24);
                sumB -= subtractedPixel & 0xFF;
                sumR -= (subtractedPixel >> 16) & 0xFF;
                sumG -= (subtractedPixel >> 8) & 0xFF;
            }
        }
    }

    /**
     * Blurs a single column of the image.
     *
     * @param data        The input pixel data.
     * @param output      Receives the blurred column.
     * @param width       The image width.
     * @param height      The image height.
     * @param col         The 0-based column to blur.
     * @param blurDiameter          The odd number of pixels averaged per output pixel.
     * @param blurDiameterReciprocalLookupTable Maps a channel sum to its average.
     */
    private static void blurColumn(
            final int[] data,
            final int[] output,
            final int width,
            final int height,
            final int col,
            final int blurDiameter,
            final int[] blurDiameterReciprocalLookupTable) {
        final int indexStart = col;
        // Indices advance by width, so clamping keeps the first and last pixel of the column
        // repeated past its ends.
        final int indexEnd = col + (height - 1) * width;
        final int blurRadius = blurDiameter >> 1;
        final int blurRadiusInflatedWidth = blurRadius * width;
        final int subtractedOffsetMultilpliedByWidth = (blurDiameter - 1) * width;
        int sumA = 0;
        int sumR = 0;
        int sumG = 0;
        int sumB = 0;
        for (int y = indexStart - blurRadiusInflatedWidth, outputIndex = 0;
             y <= indexEnd + blurRadiusInflatedWidth;
             y += width) {
            final int pixel = data[clamp(y, indexStart, indexEnd)];
            sumA += (pixel >>> 24);
            sumR += (pixel >> 16) & 0xFF;
            sumG += (pixel >> 8) & 0xFF;
            sumB += pixel & 0xFF;
            // Once the window is full, write the averaged pixel and drop the oldest one.
            if (y - blurRadiusInflatedWidth >= indexStart) {
                output[outputIndex++] =
                        (blurDiameterReciprocalLookupTable[sumA] << 24)
                                | (blurDiameterReciprocalLookupTable[sumR] << 16)
                                | (blurDiameterReciprocalLookupTable[sumG] << 8)
                                | blurDiameterReciprocalLookupTable[sumB];

                final int subtractedPixel =
                        data[clamp(y - subtractedOffsetMultilpliedByWidth, indexStart, indexEnd)];
                sumA -= (subtractedPixel >>> 24);
                sumB -= subtractedPixel & 0xFF;
                sumR -= (subtractedPixel >> 16) & 0xFF;
                sumG -= (subtractedPixel >> 8) & 0xFF;
            }
        }
    }
}
