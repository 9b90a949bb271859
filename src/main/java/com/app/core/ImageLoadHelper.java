/*
 * Loads icons and images into ImageViews, mostly by building Glide RequestOptions and handing them
 * to ImageLoader. Each method first returns silently when its host or ImageView is unusable. The
 * others then pick RoundedCorners for a positive radius given in dp, no transformation otherwise,
 * or a bordered rounded transformation for icons. Where a non-empty localPath is given it is
 * preferred over the url and passed with a true last argument. Memory caching stays enabled
 * throughout.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenretec.R;

public class ImageLoadHelper {

    /**
     * 加载应用图标
     */
    public static void loadLocalIcon(Context context, ImageView imageView, String pkg) {
        // Does not go through Glide: the drawable from AppIconLoader, looked up with the
        // public_icon_bg id, is set directly. An empty package name leaves the view unchanged.
        if (!ActivityUtils2.isContextValid(context) || imageView == null || TextUtils.isEmpty(pkg)) return;

        Drawable defaultDrawable = AppIconLoader.getPackageIcon(pkg, R.drawable.public_icon_bg);
        imageView.setImageDrawable(defaultDrawable);
    }

    /**
     * 加载圆角资源图片
     */
    public static void loadResourceRounded(Context context, ImageView imageView, int resId, float radius) {
        if (!ActivityUtils2.isContextValid(context) || imageView == null) return;

        RequestOptions options;
        // The radius is in dp and converted to pixels; zero or a negative radius loads the
        // resource unmodified.
        if (radius > 0) {
            // Example: radius 8 becomes RoundedCorners(dpToPx(8)), a pixel value that depends on
            // screen density.
            options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(radius))).skipMemoryCache(false);
        } else {
            options = RequestOptions.noTransformation().skipMemoryCache(false);
        }

        ImageLoader.displayResource(context, imageView, resId, options, false);
    }

    /**
     * 加载远程或本地 URL 图标（带占位符）
     */
    public static void loadUrlRoundedWithPlaceholder(Context context, ImageView imageView, String url, String localPath, float radius, int placeHolderResId) {
        if (!ActivityUtils2.isContextValid(context) || imageView == null) return;

        RequestOptions options;
        // Same radius rule as loadResourceRounded; the placeholder is layered on afterwards.
        if (radius > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(radius))).skipMemoryCache(false);
        } else {
            options = RequestOptions.noTransformation().skipMemoryCache(false);
        }

        // A zero resource id leaves the options without a placeholder.
        if (placeHolderResId != 0) {
            options = options.placeholder(placeHolderResId);
        }

        // If both strings are empty, url is still passed on with false, leaving that case to
        // ImageLoader.
        if (!TextUtils.isEmpty(localPath)) {
            ImageLoader.displayInContext(context, imageView, localPath, options, true);
        } else {
            ImageLoader.displayInContext(context, imageView, url, options, false);
        }
    }

    /**
     * 加载普通图标（带占位符）
     */
    public static void loadUrlWithPlaceholder(Context context, ImageView imageView, String url, int placeHolderResId) {
        if (!ActivityUtils2.isContextValid(context) || imageView == null) return;

        // Unlike the rounded variant, the placeholder id is applied even when it is 0, and no
        // transformation is added.
        RequestOptions options = RequestOptions.placeholderOf(placeHolderResId).skipMemoryCache(false);
        ImageLoader.displayInContext(context, imageView, url, options, false);
    }

    /**
     * 从 Activity 中加载远程或本地图标（带圆角、边框）
     */
    public static void loadIconInActivity(Activity activity, ImageView imageView, String url, String localPath) {
        // A destroyed or finishing activity gets no load, as Glide refuses to start loads for a
        // destroyed activity.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || imageView == null) {
            return;
        }

        // Border color and corner radius come from the application context's resources, the radius
        // already in pixels, whatever host is passed in.
        RequestOptions options = RequestOptions.bitmapTransform(
                        new BorderRoundedTransformation(1, AppContextHolder.getContext().getResources().getColor(R.color.color_icon_border), AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.icon_radius)))
                .placeholder(R.drawable.public_icon_bg)
                .skipMemoryCache(false);

        // A non-empty localPath goes with true, otherwise url goes with false; an empty url still
        // reaches ImageLoader.
        if (!TextUtils.isEmpty(localPath)) {
            ImageLoader.displayInActivity(activity, imageView, localPath, options, true);
        } else {
            ImageLoader.displayInActivity(activity, imageView, url, options, false);
        }
    }

    /**
     * 从 Fragment 中加载远程或本地图标（带圆角、边框）
     */
    public static void loadIconInFragment(Fragment fragment, ImageView imageView, String url, String localPath) {
        // Only a fragment that is added and not detached gets a load.
        if (fragment == null || !fragment.isAdded() || fragment.isDetached() || imageView == null) {
            return;
        }

        RequestOptions options = RequestOptions.bitmapTransform(
                        new BorderRoundedTransformation(1, AppContextHolder.getContext().getResources().getColor(R.color.color_icon_border), AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.icon_radius)))
                .placeholder(R.drawable.public_icon_bg)
                .skipMemoryCache(false);

        if (!TextUtils.isEmpty(localPath)) {
            ImageLoader.displayInFragment(fragment, imageView, localPath, options, true);
        } else {
            ImageLoader.displayInFragment(fragment, imageView, url, options, false);
        }
    }

    /**
     * 从 Context 中加载远程或本地图标（带边框）
     */
    public static void loadIcon(Context context, ImageView imageView, String url, String localPath) {
        if (!ActivityUtils2.isContextValid(context) || imageView == null) {
            return;
        }

        // Same bordered options as the Activity and Fragment variants, but bound to a plain
        // Context that must pass isContextValid.
        RequestOptions options = RequestOptions.bitmapTransform(
                        new BorderRoundedTransformation(1, AppContextHolder.getContext().getResources().getColor(R.color.color_icon_border), AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.icon_radius)))
                .placeholder(R.drawable.public_icon_bg)
                .skipMemoryCache(false);

        if (!TextUtils.isEmpty(localPath)) {
            ImageLoader.displayInContext(context, imageView, localPath, options, true);
        } else {
            ImageLoader.displayInContext(context, imageView, url, options, false);
        }
    }

    /**
     * 加载圆角远程或本地URL图标
     */
    public static void loadUrlRounded(Context context, ImageView imageView, String url, float radius) {
        if (!ActivityUtils2.isContextValid(context) || imageView == null) return;

        RequestOptions options;
        if (radius > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(radius))).skipMemoryCache(false);
        } else {
            options = RequestOptions.noTransformation().skipMemoryCache(false);
        }

        ImageLoader.displayInContext(context, imageView, url, options, false);
    }

    /**
     * 加载圆角 Drawable 图标
     */
    public static void loadDrawableRounded(Activity activity, ImageView imageView, Drawable drawable, float radius) {
        // The Activity is checked with the same isContextValid test as the Context variants, not
        // with isDestroyed or isFinishing.
        if (!ActivityUtils2.isContextValid(activity) || imageView == null) return;

        RequestOptions options;
        if (radius > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(radius))).skipMemoryCache(false);
        } else {
            options = RequestOptions.noTransformation().skipMemoryCache(false);
        }

        ImageLoader.displayDrawable(activity, imageView, drawable, options, false);
    }
}
