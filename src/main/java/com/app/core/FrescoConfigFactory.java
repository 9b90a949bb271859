/*
 * Builds a Fresco image pipeline config builder whose network fetches go through the given OkHttp
 * client.
 */
package com.app.core;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.infer.annotation.Nullsafe;

import okhttp3.OkHttpClient;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class FrescoConfigFactory {

    /**
     * Returns the builder unbuilt, so callers can add more settings before calling build.
     */
    public static ImagePipelineConfig.Builder newConfigBuilder(
            Context context,
            OkHttpClient okHttpClient
            ) {

        // 配置构建器
        return ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(new OkHttpNetworkFetcher(okHttpClient));

    }
}
