/*
 * Identifies a decoded image in a Fresco cache by its URI string plus its resize, rotation, decode
 * and postprocessor settings. The hash of those parts is computed once in the constructor and
 * returned by hashCode, and equals compares the same parts. The caller context and creation time
 * are kept for callers but take no part in equality. Keys built at different times for different
 * callers therefore still match.
 */
package com.app.core;

import com.facebook.common.util.HashCodeUtil;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.time.RealtimeSinceBootClock;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;

@Nullsafe(Nullsafe.Mode.LOCAL)
@Immutable
public class ImageCacheKey implements CacheKey {
    @Nullable
    private final Object callerContext;
    private final long createdTimeMs;
    @Nullable
    private final ResizeOptions resizeOptions;
    private final ImageDecodeOptions imageDecodeOptions;

    @Nullable
    private final CacheKey postprocessorCacheKey;
    @Nullable
    private final String postprocessorName;
    private final RotationOptions rotationOptions;

    private final int hash;
    private final String uriString;

    public ImageCacheKey(
            String uriString,
            @Nullable ResizeOptions resizeOptions,
            RotationOptions rotationOptions,
            ImageDecodeOptions imageDecodeOptions,
            @Nullable CacheKey postprocessorCacheKey,
            @Nullable String postprocessorName,
            @Nullable Object callerContext) {
        // checkNotNull throws on a null URI string, so every key holds a URI to compare and match
        // against.
        this.uriString = Preconditions.checkNotNull(uriString);
        this.resizeOptions = resizeOptions;
        this.rotationOptions = rotationOptions;
        this.imageDecodeOptions = imageDecodeOptions;
        this.postprocessorCacheKey = postprocessorCacheKey;
        this.postprocessorName = postprocessorName;
        // A null resizeOptions contributes 0 to the hash; the other nullable parts are passed to
        // HashCodeUtil as objects.
        this.hash =
                HashCodeUtil.hashCode(
                        uriString.hashCode(), resizeOptions != null ? resizeOptions.hashCode() : 0, rotationOptions.hashCode(),
                        imageDecodeOptions,
                        postprocessorCacheKey,
                        postprocessorName);
        this.callerContext = callerContext;
        // Time since boot is recorded rather than wall-clock time, so changes to the device clock
        // do not affect it.
        this.createdTimeMs = RealtimeSinceBootClock.get().now();
    }

    @Nullable
    public Object getCallerContext() {
        return this.callerContext;
    }

    public long getCreatedTimeMs() {
        return this.createdTimeMs;
    }

    @Nullable
    public String getPostprocessorName() {
        return this.postprocessorName;
    }

    @Override
    public boolean containsUri(Uri uri) {
        // Matching is by substring, so a key matches any uri whose string appears anywhere in its
        // own URI string.
        return getUriString().contains(uri.toString());
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (!(o instanceof ImageCacheKey)) {
            return false;
        }
        ImageCacheKey other = (ImageCacheKey) o;
        // The cached hash is checked first, so most unequal keys are rejected without comparing
        // strings and options. callerContext and createdTimeMs are left out of the comparison.
        if (this.hash != other.hash || !this.uriString.equals(other.uriString) || !ObjectHelper.equal(this.resizeOptions, other.resizeOptions) || !ObjectHelper.equal(this.rotationOptions, other.rotationOptions) || !ObjectHelper.equal(this.imageDecodeOptions, other.imageDecodeOptions) || !ObjectHelper.equal(this.postprocessorCacheKey, other.postprocessorCacheKey) ||
                !ObjectHelper.equal(this.postprocessorName, other.postprocessorName)) {
            return false;
        }
        return true;
    }

    @Override
    public String getUriString() {
        return this.uriString;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean isResourceIdForDebugging() {
        return false;
    }

    @Override
    public String toString() {
        // A null locale means no localization is applied to the formatted text.
        return String.format(null, "%s_%s_%s_%s_%s_%s_%d", new Object[]{this.uriString, this.resizeOptions, this.rotationOptions, this.imageDecodeOptions, this.postprocessorCacheKey, this.postprocessorName, this.hash});
    }
}
