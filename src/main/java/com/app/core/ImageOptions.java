/*
 * Wraps Glide's RequestOptions so that every chained setter returns ImageOptions instead of the
 * base type, and adds static factories that start a chain from a single setting. Each override
 * delegates to the superclass and casts the result; the cast holds because the base methods return
 * either this object or a clone of it, and a clone of an ImageOptions is again an ImageOptions.
 * Six factories for argument-free settings build their instance once, lock it with autoClone and
 * keep it in a static field, while factories that take an argument build a new instance on every
 * call.
 */
package com.app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions extends RequestOptions implements Cloneable {
    /**
     * Filled on first use by centerCropOptions(); being auto-cloned, a later setter called on it
     * returns a modified copy and leaves this shared instance as it is.
     */
    private static ImageOptions centerCropCache;

    /**
     * Shared instance for circleCropOptions(), locked with autoClone like every cache field here.
     */
    private static ImageOptions circleCropCache;

    private static ImageOptions noAnimateCache;

    private static ImageOptions noTransformCache;

    private static ImageOptions centerInsideCache;

    private static ImageOptions fitCenterCache;

    @NonNull
    @CheckResult
    public static ImageOptions circleCropOptions() {
        if (circleCropCache == null) {
            // circleCrop() is applied before autoClone(), because once locked any further setter
            // would return a copy instead of changing the cached object.
            circleCropCache = new ImageOptions().circleCrop().autoClone();
        }
        return circleCropCache;
    }

    @NonNull
    @CheckResult
    public static ImageOptions transformOf(@NonNull Transformation<Bitmap> transformation) {
        // Returns a fresh unlocked instance with the transformation already applied, so callers
        // may keep chaining on it.
        return new ImageOptions().transform(transformation);
    }

    @NonNull
    @CheckResult
    public static ImageOptions centerCropOptions() {
        if (centerCropCache == null) {
            centerCropCache = new ImageOptions().centerCrop().autoClone();
        }
        return centerCropCache;
    }

    @NonNull
    @CheckResult
    public static ImageOptions centerInsideOptions() {
        if (centerInsideCache == null) {
            centerInsideCache = new ImageOptions().centerInside().autoClone();
        }
        return centerInsideCache;
    }

    @CheckResult
    @NonNull
    public static ImageOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
        // Fixes the class of resource the load must decode to, for example a Bitmap type.
        return new ImageOptions().decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public static ImageOptions diskCacheOf(@NonNull DiskCacheStrategy strategy) {
        return new ImageOptions().diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public static ImageOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        // The downsample strategy decides how the source is scaled down when it is larger than the
        // target.
        return new ImageOptions().downsample(strategy);
    }

    @CheckResult
    @NonNull
    public static ImageOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new ImageOptions().encodeFormat(format);
    }

    @CheckResult
    @NonNull
    public static ImageOptions encodeQualityOf(@IntRange(from = 0, to = 100) int quality) {
        // quality follows the annotated 0 to 100 range and applies when bitmaps are encoded with a
        // lossy format such as JPEG, since PNG compression ignores it.
        return new ImageOptions().encodeQuality(quality);
    }

    @CheckResult
    @NonNull
    public static ImageOptions errorResOf(@DrawableRes int resourceId) {
        // resourceId must name a drawable resource, as @DrawableRes marks, and is shown when the
        // load fails.
        return new ImageOptions().error(resourceId);
    }

    @CheckResult
    @NonNull
    public static ImageOptions errorOf(@Nullable Drawable drawable) {
        return new ImageOptions().error(drawable);
    }

    @CheckResult
    @NonNull
    public static ImageOptions fitCenterOptions() {
        if (fitCenterCache == null) {
            fitCenterCache = new ImageOptions().fitCenter().autoClone();
        }
        return fitCenterCache;
    }

    @CheckResult
    @NonNull
    public static ImageOptions frameOf(@IntRange(from = 0) long frameTimeMicros) {
        // frameTimeMicros picks the moment, in microseconds from the start, of the video frame to
        // decode; the annotation forbids negative values.
        return new ImageOptions().frame(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static ImageOptions formatOf(@NonNull DecodeFormat format) {
        return new ImageOptions().format(format);
    }

    @CheckResult
    @NonNull
    public static ImageOptions noAnimateOptions() {
        if (noAnimateCache == null) {
            noAnimateCache = new ImageOptions().dontAnimate().autoClone();
        }
        return noAnimateCache;
    }

    @CheckResult
    @NonNull
    public static ImageOptions noTransformOptions() {
        if (noTransformCache == null) {
            noTransformCache = new ImageOptions().dontTransform().autoClone();
        }
        return noTransformCache;
    }

    @NonNull
    @CheckResult
    public static <T> ImageOptions setOf(@NonNull Option<T> option, @NonNull T value) {
        return new ImageOptions().set(option, value);
    }

    @CheckResult
    @NonNull
    public static ImageOptions overrideOf(int size) {
        // One size sets both target width and height, so overrideOf(200) matches
        // overrideSizeOf(200, 200).
        return new ImageOptions().override(size);
    }

    @CheckResult
    @NonNull
    public static ImageOptions overrideSizeOf(int width, int height) {
        return new ImageOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static ImageOptions placeholderResOf(@DrawableRes int resourceId) {
        return new ImageOptions().placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public static ImageOptions placeholderOf(@Nullable Drawable drawable) {
        return new ImageOptions().placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public static ImageOptions priorityOf(@NonNull Priority priority) {
        // priority ranks this load against others waiting in Glide's request queue.
        return new ImageOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static ImageOptions signatureOf(@NonNull Key signature) {
        return new ImageOptions().signature(signature);
    }

    @CheckResult
    @NonNull
    public static ImageOptions sizeMultiplierOf(
            @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // sizeMultiplier scales the target size, for example 0.5 on a 400 by 300 target loads at
        // 200 by 150.
        return new ImageOptions().sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public static ImageOptions timeoutOf(@IntRange(from = 0) int timeout) {
        // timeout must not be negative, per the annotation.
        return new ImageOptions().timeout(timeout);
    }

    @CheckResult
    @NonNull
    public static ImageOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        // Passing true makes the load bypass the in-memory cache; the disk cache is controlled
        // separately by diskCacheOf.
        return new ImageOptions().skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Copies the settings explicitly set on options over this one's, leaving the other
        // settings unchanged.
        return (ImageOptions) super.apply(options);
    }

    @NonNull
    @Override
    public ImageOptions autoClone() {
        // Locks this instance and turns on auto-cloning, after which setters return changed
        // copies; the cached factories above rely on this to share their instances.
        return (ImageOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions centerCrop() {
        return (ImageOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions centerInside() {
        return (ImageOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions circleCrop() {
        return (ImageOptions) super.circleCrop();
    }

    @CheckResult
    @Override
    public ImageOptions clone() {
        // Returns an unlocked copy with the same settings; changing the copy never touches the
        // original.
        return (ImageOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions disallowHardwareConfig() {
        // Keeps decoded bitmaps out of the hardware bitmap config, for code that must read or draw
        // their pixels in software.
        return (ImageOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions dontAnimate() {
        return (ImageOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions dontTransform() {
        // Clears every transformation set so far, including any crop chosen earlier in the chain.
        return (ImageOptions) super.dontTransform();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions error(@DrawableRes int resourceId) {
        return (ImageOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (ImageOptions) super.encodeFormat(format);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (ImageOptions) super.encodeQuality(quality);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions error(@Nullable Drawable drawable) {
        return (ImageOptions) super.error(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions fallback(@Nullable Drawable drawable) {
        // The fallback drawable is shown when the model to load is null, unlike error, which
        // covers a failed load.
        return (ImageOptions) super.fallback(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions fallback(@DrawableRes int resourceId) {
        return (ImageOptions) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions fitCenter() {
        return (ImageOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions optionalCenterInside() {
        // The optional variants apply their transformation only to resource types that support it,
        // instead of requiring one for every decoded type.
        return (ImageOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions format(@NonNull DecodeFormat format) {
        return (ImageOptions) super.format(format);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (ImageOptions) super.frame(frameTimeMicros);
    }

    @NonNull
    @Override
    public ImageOptions lock() {
        // Once locked, a setter called without auto-cloning enabled throws instead of changing the
        // shared settings.
        return (ImageOptions) super.lock();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // When true, the load only reads caches and fails rather than fetching the source.
        return (ImageOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions optionalCenterCrop() {
        return (ImageOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageOptions optionalTransform(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageOptions) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions optionalFitCenter() {
        return (ImageOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions optionalCircleCrop() {
        return (ImageOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions override(int size) {
        return (ImageOptions) super.override(size);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions placeholder(@DrawableRes int resourceId) {
        return (ImageOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions placeholder(@Nullable Drawable drawable) {
        return (ImageOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions priority(@NonNull Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // Stores one typed Option value; the generic Y ties the value's type to the option's.
        return (ImageOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions signature(@NonNull Key key) {
        // The signature key becomes part of the cache key, so changing it makes earlier cached
        // results miss.
        return (ImageOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions skipMemoryCache(boolean skip) {
        return (ImageOptions) super.skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions override(int width, int height) {
        // width and height set the exact target size the image is decoded and transformed to.
        return (ImageOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions timeout(@IntRange(from = 0) int timeout) {
        return (ImageOptions) super.timeout(timeout);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageOptions transform(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageOptions) super.transform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (ImageOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions useAnimationPool(boolean flag) {
        return (ImageOptions) super.useAnimationPool(flag);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final ImageOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // Several transformations are applied in the given order; the method is final because
        // @SafeVarargs is only allowed on methods that cannot be overridden.
        return (ImageOptions) super.transform(transformations);
    }

    @CheckResult
    @Deprecated
    @NonNull
    @SafeVarargs
    @Override
    public final ImageOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Same delegation and cast as transform for the varargs list, and final for the same
        // @SafeVarargs reason.
        return (ImageOptions) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageOptions theme(@Nullable Resources.Theme theme) {
        // Sets the theme used when placeholder, error and fallback drawables given by resource id
        // are resolved.
        return (ImageOptions) super.theme(theme);
    }
}
