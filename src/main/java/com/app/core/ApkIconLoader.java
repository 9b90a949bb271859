package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class ApkIconLoader implements ModelLoader<String, InputStream> {
    private Context appContext;

    public ApkIconLoader(Context context) {
        this.appContext = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String url, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(url), new ApkIconFetcher(appContext, url));
    }

    @Override
    public boolean handles(@NonNull String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("apk://") || url.startsWith("app://") || url.startsWith("res:///"));
    }
}
