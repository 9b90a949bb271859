/*
 * Package-private string constants that name image-related extra values, among them the requested,
 * bitmap and encoded sizes, byte count, quality, type, format, final state and sample size. Every
 * reader and writer uses the same constant, so all of them spell each key the same way.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

// 图片额外信息的键
@Nullsafe(Nullsafe.Mode.STRICT)
class ImageExtraKeys {
    // 请求的图像尺寸
    static final String EXTRA_REQUESTED_IMAGE_SIZE = "requestedImageSize";
    // 是否找到了缓存值
    static final String EXTRA_CACHED_VALUE_FOUND = "cached_value_found";
    // 位图大小
    static final String EXTRA_BITMAP_SIZE = "bitmapSize";
    // hasGoodQuality
    static final String EXTRA_HAS_GOOD_QUALITY = "hasGoodQuality";
    // 图片类型
    static final String EXTRA_IMAGE_TYPE = "imageType";
    // 图片格式
    static final String EXTRA_IMAGE_FORMAT = "imageFormat";
    // 是否终止状态
    static final String EXTRA_IS_FINAL = "isFinal";
    static final String EXTRA_BYTE_COUNT = "byteCount";
    // 图片编码大小
    static final String EXTRA_ENCODED_IMAGE_SIZE = "encodedImageSize";
    // 采样大小
    static final String EXTRA_SAMPLE_SIZE = "sampleSize";
}
