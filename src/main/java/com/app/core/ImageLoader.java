package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

/**
 * Loads images into views with Glide. Models may be http(s) or file urls, local paths, Uris,
 * drawable resources, drawables, or the "app://package", "apk://path" and "res:///" icon urls,
 * which the app's own model loaders serve (registered on first use).
 * <p>
 * Radii are in dp; a radius of 0 or less means square corners. A placeholder of 0 means none;
 * otherwise the same image is also shown on failure. The last flag of every method, when true,
 * keeps the result out of the disk cache: callers set it for local files and resources, which
 * are cheap to decode again. Nothing is loaded into a null view or for a finishing or destroyed
 * activity.
 */
public class ImageLoader {

    private static volatile boolean loadersRegistered;

    private static void registerLoaders(Context context) {
        if (loadersRegistered) {
            return;
        }
        synchronized (ImageLoader.class) {
            if (loadersRegistered) {
                return;
            }
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Registry registry = Glide.get(appContext).getRegistry();
            registry.prepend(String.class, InputStream.class, new UriResourceLoaderFactory(appContext));
            registry.prepend(Uri.class, InputStream.class, new ApkUriLoaderFactory(appContext));
            loadersRegistered = true;
        }
    }

    private static RequestManager with(Context context) {
        if (context == null || ActivityUtils3.isActivityInvalid(context)) {
            return null;
        }
        registerLoaders(context);
        return Glide.with(context);
    }

    private static void into(RequestManager manager, ImageView view, Object model, RequestOptions options,
                             boolean skipDiskCache, boolean gif) {
        if (manager == null || view == null) {
            return;
        }
        // A copy, so the caller's options object is never changed.
        RequestOptions requestOptions = options != null ? options.clone() : new RequestOptions();
        if (skipDiskCache) {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        RequestBuilder<?> builder = gif ? manager.asGif().load(model) : manager.load(model);
        builder.apply(requestOptions).into(view);
    }

    private static void into(Context context, ImageView view, Object model, RequestOptions options, boolean skipDiskCache) {
        if (view != null) {
            into(with(context), view, model, options, skipDiskCache, false);
        }
    }

    private static RequestOptions rounded(float radiusDp) {
        int radiusPx = DisplayUtils.dpToPx(radiusDp);
        return radiusPx > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(radiusPx)) : new RequestOptions();
    }

    private static RequestOptions placeholder(RequestOptions options, int placeholderResId) {
        return placeholderResId != 0 ? options.placeholder(placeholderResId).error(placeholderResId) : options;
    }

    private static RequestOptions sized(RequestOptions options, int width, int height) {
        return width > 0 && height > 0 ? options.override(width, height) : options;
    }

    public static void displayInContext(Context context, ImageView view, String url, RequestOptions options, boolean skipDiskCache) {
        into(context, view, url, options, skipDiskCache);
    }

    public static void displayInActivity(Activity activity, ImageView view, String url, RequestOptions options, boolean skipDiskCache) {
        into(activity, view, url, options, skipDiskCache);
    }

    public static void displayInFragment(Fragment fragment, ImageView view, String url, RequestOptions options, boolean skipDiskCache) {
        if (fragment == null || !fragment.isAdded() || view == null) {
            return;
        }
        registerLoaders(fragment.requireContext());
        into(Glide.with(fragment), view, url, options, skipDiskCache, false);
    }

    public static void displayResource(Context context, ImageView view, int resId, RequestOptions options, boolean skipDiskCache) {
        into(context, view, resId, options, skipDiskCache);
    }

    public static void displayDrawable(Context context, ImageView view, Drawable drawable, RequestOptions options, boolean skipDiskCache) {
        into(context, view, drawable, options, skipDiskCache);
    }

    public static void display(Context context, ImageView view, Uri uri, int placeholderResId, int width, int height, boolean skipDiskCache) {
        into(context, view, uri, sized(placeholder(new RequestOptions(), placeholderResId), width, height), skipDiskCache);
    }

    public static void display(Context context, ImageView view, Uri uri, int placeholderResId, boolean skipDiskCache) {
        into(context, view, uri, placeholder(new RequestOptions(), placeholderResId), skipDiskCache);
    }

    public static void display(Context context, ImageView view, Drawable drawable, float radiusDp, boolean skipDiskCache) {
        into(context, view, drawable, rounded(radiusDp), skipDiskCache);
    }

    public static void load(Context context, ImageView view, Drawable drawable, float radiusDp, boolean skipDiskCache) {
        into(context, view, drawable, rounded(radiusDp), skipDiskCache);
    }

    public static void load(Context context, ImageView view, Uri uri, int placeholderResId, int width, int height, boolean skipDiskCache) {
        display(context, view, uri, placeholderResId, width, height, skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, String url, RequestOptions options, boolean skipDiskCache) {
        into(context, view, url, options, skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, Uri uri, RequestOptions options, boolean skipDiskCache) {
        into(context, view, uri, options, skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, int resId, RequestOptions options, boolean skipDiskCache) {
        into(context, view, resId, options, skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, Uri uri, float radiusDp, boolean skipDiskCache) {
        into(context, view, uri, rounded(radiusDp), skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, String url, float radiusDp, boolean skipDiskCache) {
        into(context, view, url, rounded(radiusDp), skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, int resId, int placeholderResId, boolean skipDiskCache) {
        into(context, view, resId, placeholder(new RequestOptions(), placeholderResId), skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholderResId, boolean skipDiskCache) {
        into(context, view, url, placeholder(new RequestOptions(), placeholderResId), skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, Uri uri, int placeholderResId, boolean skipDiskCache) {
        into(context, view, uri, placeholder(new RequestOptions(), placeholderResId), skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, String url, float radiusDp, int placeholderResId, boolean skipDiskCache) {
        into(context, view, url, placeholder(rounded(radiusDp), placeholderResId), skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, Uri uri, float radiusDp, int placeholderResId, boolean skipDiskCache) {
        into(context, view, uri, placeholder(rounded(radiusDp), placeholderResId), skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, Uri uri, int placeholderResId, int width, int height, boolean skipDiskCache) {
        display(context, view, uri, placeholderResId, width, height, skipDiskCache);
    }

    public static void loadImage(Context context, ImageView view, Uri uri, int placeholderResId, int width, int height,
                                 float radiusDp, boolean skipDiskCache) {
        into(context, view, uri, sized(placeholder(rounded(radiusDp), placeholderResId), width, height), skipDiskCache);
    }

    public static void loadGif(Context context, ImageView view, int resId, RequestOptions options, boolean skipDiskCache) {
        if (view != null) {
            into(with(context), view, resId, options, skipDiskCache, true);
        }
    }

    public static void loadAppIcon(Context context, ImageView view, String iconUrl, int placeholderResId, boolean skipDiskCache) {
        loadImage(context, view, iconUrl, placeholderResId, skipDiskCache);
    }

    public static void loadIcon(Context context, ImageView view, Uri iconUri, int placeholderResId, boolean skipDiskCache) {
        loadImage(context, view, iconUri, placeholderResId, skipDiskCache);
    }

    public static void loadUri(Context context, ImageView view, Uri uri, int placeholderResId, int width, int height, boolean skipDiskCache) {
        display(context, view, uri, placeholderResId, width, height, skipDiskCache);
    }

    public static void loadUri(Context context, ImageView view, Uri uri, int placeholderResId, boolean skipDiskCache) {
        loadImage(context, view, uri, placeholderResId, skipDiskCache);
    }

    public static void loadUrl(Context context, ImageView view, String url, int placeholderResId, boolean skipDiskCache) {
        loadImage(context, view, url, placeholderResId, skipDiskCache);
    }

    public static void loadWithPlaceholder(Context context, ImageView view, String url, int placeholderResId, boolean skipDiskCache) {
        loadImage(context, view, url, placeholderResId, skipDiskCache);
    }

    public static void loadResource(Context context, ImageView view, int resId, int placeholderResId, boolean skipDiskCache) {
        loadImage(context, view, resId, placeholderResId, skipDiskCache);
    }

    public static void loadRoundImage(Context context, ImageView view, String url, float radiusDp, boolean skipDiskCache) {
        loadImage(context, view, url, radiusDp, skipDiskCache);
    }

    public static void loadRounded(Context context, ImageView view, String url, float radiusDp, int placeholderResId, boolean skipDiskCache) {
        loadImage(context, view, url, radiusDp, placeholderResId, skipDiskCache);
    }

    public static void loadRounded(Context context, ImageView view, Drawable drawable, float radiusDp, boolean skipDiskCache) {
        load(context, view, drawable, radiusDp, skipDiskCache);
    }

    public static void loadThumbnail(Context context, ImageView view, Uri uri, float radiusDp, boolean skipDiskCache) {
        into(context, view, uri, rounded(radiusDp), skipDiskCache);
    }

    /**
     * Loads the image into Glide's cache without a view and tells the listener how it went.
     */
    public static void preloadImage(Context context, String url, com.zenretec.library.imageloader.ImageLoadListener listener) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        manager.load(url).into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                if (listener != null) {
                    listener.onLoadSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
