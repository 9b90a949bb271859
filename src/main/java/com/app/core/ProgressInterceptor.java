/*
 * Returns a copy of an OkHttp client whose interceptor replaces each response body with a
 * ProgressResponseBody tied to the given listener.
 */
package com.app.core;

import com.zenretec.ui.networkspeed.speed.net.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ProgressInterceptor {

    public static OkHttpClient withProgress(OkHttpClient client, ProgressListener progressListener) {
        Interceptor interceptor = chain -> proceedWithProgress(progressListener, chain);
        // newBuilder leaves the passed client unchanged and adds the interceptor to the copy only.
        return client.newBuilder().addInterceptor(interceptor).build();
    }

    private static Response proceedWithProgress(ProgressListener progressListener, Interceptor.Chain chain)
            throws IOException {
        // Waits for the rest of the chain, then rebuilds the response, swapping only the body.
        final Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                .build();
    }
}
