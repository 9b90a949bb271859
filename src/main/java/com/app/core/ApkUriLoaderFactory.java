/*
 * Plugs into Glide as a factory that turns Uri models into InputStream loaders: each build call
 * returns a new UriResourceLoader holding the Context given to the constructor, and teardown does
 * nothing.
 */
package com.app.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class ApkUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    private Context context;

    @Override
    @NonNull
    public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new UriResourceLoader(context);
    }

    @Override
    public void teardown() {

    }

    public ApkUriLoaderFactory(Context context) {
        this.context = context;
    }
}
