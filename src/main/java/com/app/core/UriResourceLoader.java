/*
 * Acts as a Glide model loader for Uri models. handles() selects Uris by their scheme prefix, and
 * buildLoadData pairs each one with an ApkIconFetcher built from the stored Context and the Uri
 * string.
 */
package com.app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Loads an {@link InputStream} from an app resource Uri.
 */
public class UriResourceLoader implements ModelLoader<Uri, InputStream> {

    private Context context;

    public UriResourceLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
                                               @NonNull Options options) {
        // The cache key is an ObjectKey of the Uri, so equal Uris share cached results. Width,
        // height and options play no part.
        return new LoadData<>(new ObjectKey(uri),
                new ApkIconFetcher(context, uri.toString()));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        String id = uri == null ? "" : uri.toString();
        return !TextUtils.isEmpty(id) && (id.startsWith("apk://")
                || id.startsWith("app://")
                || id.startsWith("res:///"));
    }

}
