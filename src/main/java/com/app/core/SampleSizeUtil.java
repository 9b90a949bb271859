/*
 * Picks the decode sample size for an encoded image from a requested size and a maximum bitmap
 * size. computeScaleFactor turns the target into a scale ratio, swapping sides for 90 and 270
 * degree rotation. computeSampleSize maps that ratio to a power of two for JPEG or any integer for
 * other formats, then raises it until the longest side fits. computeSampleSizeForMemory instead
 * doubles the image's current sample size until the decoded byte count fits a limit.
 */
package com.app.core;

import androidx.annotation.VisibleForTesting;

import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 根据目标尺寸计算图片解码时的采样值
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class SampleSizeUtil {

    /**
     * Fraction of the gap between two neighbouring output scales that the ratio must pass before
     * the larger scale, meaning the smaller sample size, is chosen.
     */
    private static final float DEFAULT_RATIO_FUDGE = (float) 2 / 6; // 0.3333333
    public static final int MIN_SAMPLE_SIZE = 1; // 最小的采样值为1

    private SampleSizeUtil() {
        // 工具类禁止实例化
    }

    /**
     * 根据给定的目标尺寸，计算图像的缩放因子。
     *
     * <p>分别计算宽、高方向上目标尺寸与图像尺寸的比例，返回其中较大的一个；
     * 图像旋转 90 或 270 度时，先交换图像的宽高。
     *
     * @param rotationOptions    旋转选项
     * @param resizeOptions      目标尺寸. 需为正
     * @param encodedImage       要调整大小的编码图像
     * @return 缩放因子，参数无效时为 1
     */
    @VisibleForTesting
    public static float computeScaleFactor(
            final RotationOptions rotationOptions,
            @Nullable final ResizeOptions resizeOptions,
            final EncodedImage encodedImage) {
        Preconditions.checkArgument(EncodedImage.isValid(encodedImage));

        // Unusable resize input yields 1, which both sample-size mappers turn into sample size 1.
        if (resizeOptions == null || resizeOptions.width <= 0 || resizeOptions.height <= 0 || encodedImage.getWidth() == 0 || encodedImage.getHeight() == 0) {
            return 1;
        }

        final int exifOrientation = getRotationAngle(rotationOptions, encodedImage);
        // With rotation disabled the angle is 0 and the sides are not swapped.
        final boolean swapWidthAndHeight = exifOrientation == 90 || exifOrientation == 270; // 缩放时考虑旋转角度
        final int widthAfterRotation = swapWidthAndHeight ? encodedImage.getHeight() : encodedImage.getWidth();
        final int heightAfterRotation = swapWidthAndHeight ? encodedImage.getWidth() : encodedImage.getHeight();

        // 按旋转后的宽高计算两个方向的比例
        float widthRatio = (float) resizeOptions.width / widthAfterRotation;
        float heightRatio = (float) resizeOptions.height / heightAfterRotation;
        // The larger ratio wins: target 400x300 on a 4000x3000 image rotated 90 degrees (3000x4000
        // after rotation) gives 0.133 and 0.075, so 0.133 is used.
        float ratio = Math.max(widthRatio, heightRatio);
        LogUtil.logDebug(
                "DownsampleUtil",
                "Downsample - Specified size: %dx%d, image size: %dx%d ratio: %.1f x %.1f, ratio: %.3f",
                resizeOptions.width,
                resizeOptions.height,
                widthAfterRotation,
                heightAfterRotation,
                widthRatio,
                heightRatio,
                ratio);
        return ratio;
    }

    /**
     * 计算解码时的采样值。
     *
     * <p>JPEG 按 2 的幂次取采样值，其他格式按整数取采样值；
     * 之后继续增大采样值，直到图像最长边缩放后不超过最大尺寸。
     *
     * @param rotationOptions    旋转选项
     * @param resizeOptions      调整大小参数，可为空
     * @param encodedImage       调整大小的编码图像.
     * @param maxBitmapSize      未指定调整大小参数时使用的最大Bitmap尺寸.
     * @return 采样值
     */
    public static int computeSampleSize(
            final RotationOptions rotationOptions,
            @Nullable final ResizeOptions resizeOptions,
            final EncodedImage encodedImage,
            final int maxBitmapSize) {

        // An invalid image returns 1 here instead of reaching the precondition in
        // computeScaleFactor, which would throw.
        if(!EncodedImage.isValid(encodedImage)){
            return MIN_SAMPLE_SIZE;
        }

        final float ratio = computeScaleFactor(rotationOptions, resizeOptions, encodedImage);
        int sampleSize;
        if (encodedImage.getImageFormat() == DefaultImageFormats.JPEG) {
            sampleSize = getFloorSampleSize(ratio);
        } else {
            sampleSize = getCeilSampleSize(ratio);
        }

        // 图像最长边缩放后仍超过最大尺寸时继续增大采样值
        final int maxDimension = Math.max(encodedImage.getHeight(), encodedImage.getWidth());
        float  maxSize= resizeOptions != null ? resizeOptions.maxBitmapSize : maxBitmapSize;
        // Uses integer division on the longest stored side: 4000 px with a 2048 limit goes from
        // sample 1 to 2 (2000 px) for both branches. When resize options are present, their
        // maxBitmapSize replaces the parameter.
        while (maxDimension / sampleSize > maxSize) {
            if (encodedImage.getImageFormat() == DefaultImageFormats.JPEG) {
                sampleSize *= 2;
            } else {
                sampleSize += 1;
            }
        }

        return sampleSize;
    }

    /**
     * 从图像当前的采样值开始不断翻倍，直到解码后的字节数不超过上限。
     *
     * @param encodedImage 编码图像
     * @param pixelSize 每个像素的字节数
     * @param maxBitmapSizeInBytes 允许的最大字节数
     * @return 采样值
     */
    public static int computeSampleSizeForMemory(
            final EncodedImage encodedImage,
            final int pixelSize,
            final int maxBitmapSizeInBytes) {

        final int initialSampleSize = encodedImage.getSampleSize();

        final int totalPixels = encodedImage.getHeight() * encodedImage.getWidth();
        final int totalBytes = totalPixels * pixelSize;
        int sampleSize = initialSampleSize;
        // Each step divides the byte count by the square of the sample size: 4000x3000 at 4 bytes
        // is 48,000,000, so with a 20,000,000 limit and starting sample 1 this stops at 2
        // (12,000,000).
        while((totalBytes / sampleSize / sampleSize) > maxBitmapSizeInBytes){
            sampleSize = sampleSize * 2;
        }
        return sampleSize;
    }

    private static int getRotationAngle(final RotationOptions rotationOptions, final EncodedImage encodedImage) {
        if (!rotationOptions.rotationEnabled()) {
            return 0;
        }
        final int rotationAngle = encodedImage.getRotationAngle();
        // Any angle other than a right angle fails the precondition.
        Preconditions.checkArgument(rotationAngle == 0 || rotationAngle == 90 || rotationAngle == 180 || rotationAngle == 270);
        return rotationAngle;
    }

    /**
     * 计算向下取整的采样值
     *
     * <p>缩放比例大于 2/3 时返回 1，否则从 2 开始逐次翻倍，直到满足条件。
     *
     * @param ratio 调整尺寸期间应用的缩放系数
     * @return 二次幂的采样大小，即 1、2、4、8..
     */
    @VisibleForTesting
    public static int getFloorSampleSize(final float ratio) {
        if (ratio > (float) 2 / 3) {
            return 1;
        }

        int sampleSize = 2;
        while (true) {
            // Accepts s once 2/(3s) <= ratio, one third of the way from 1/(2s) toward 1/s: ratio
            // 0.5 gives 2, while ratio 0.3 fails at 2 (0.333) and gives 4 (0.167).
            if ((1.0 / (sampleSize * 2)) + DEFAULT_RATIO_FUDGE * (1.0 / (sampleSize * 2)) <= ratio) {
                return sampleSize;
            }
            sampleSize = sampleSize * 2;
        }
    }

    /**
     * 计算向上取整的采样值。
     *
     * @param ratio 调整尺寸期间应用的缩放系数
     * @return 不小于 1 的整数采样值
     */
    @VisibleForTesting
    public static int getCeilSampleSize(final float ratio) {
        if (ratio > (float) 2 / 3) {
            return 1;
        }
        int sampleSize = 2;
        while (true) {
            double y = sampleSize;
            // The threshold lies one third of the way from 1/y up to 1/(y-1), and y-1 is returned
            // once the ratio reaches it: ratio 0.5 fails at y=2 (0.667) and passes at y=3 (0.389),
            // giving 2; ratio 0.3 passes only at y=4 (0.278), giving 3.
            if (1.0 / y + 1.0 / (Math.pow(y, 2) - y) * DEFAULT_RATIO_FUDGE <= ratio) {
                break;
            }
            sampleSize = sampleSize + 1;
        }
        return sampleSize - 1;
    }

    /**
     * 计算至少达到输入值的最近二幂。
     *
     * @param sampleSize 输入
     * @return 最近的二次幂
     */
    @VisibleForTesting
    public static int roundUpToPowerOfTwo(final int sampleSize) {
        int x = 1;
        // Input 5 gives 8, an exact power of two is returned unchanged, and 1 or less gives 1.
        while (x < sampleSize) {
            x = x * 2;

        }
        return x;
    }
}
