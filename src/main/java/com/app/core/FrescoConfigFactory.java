package com.app.core;

import android.content.Context;

import com.facebook.imagepipeline.core.OooO00o;
import com.facebook.infer.annotation.Nullsafe;

import okhttp3.OkHttpClient;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class FrescoConfigFactory {

    /**
     * Each call wraps the given OkHttpClient in a new OkHttpNetworkFetcher and passes it to the
     * returned builder.
     */
    public static OooO00o.OooO0O0 newConfigBuilder(
            Context context,
            OkHttpClient okHttpClient
            ) {

        // 配置构建器
        return OooO00o.OooO0o0(context)
                .oo000o(new OkHttpNetworkFetcher(okHttpClient));

    }
}
