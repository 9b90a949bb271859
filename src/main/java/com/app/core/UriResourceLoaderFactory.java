/*
 * Glide factory for String models that builds an ApkIconLoader from the Context given to its
 * constructor. multiFactory is not consulted, and teardown has nothing to clean up.
 */
package com.app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class UriResourceLoaderFactory implements ModelLoaderFactory<String, InputStream> {
    private Context context;

    public UriResourceLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ApkIconLoader(context);
    }

    @Override
    public void teardown() {
        // Do nothing
    }
}
