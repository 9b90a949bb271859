/*
 * Hands out one shared TempApi built by HttpServiceFactory; the nested holder class is initialized
 * on the first getApi call, and JVM class initialization makes that happen only once.
 */
package com.app.core;

import com.zenretec.data.http.TempApi;
import com.zenretec.library.http.HttpServiceFactory;

public class ApiProvider {

    private ApiProvider() {
    }

    public static TempApi getApi() {
        return ApiHolder.getApiInstance();
    }

    private static class ApiHolder {

        private static final TempApi api = new HttpServiceFactory.Builder()
                .build()
                .create(TempApi.class);

        final static TempApi getApiInstance() {
            return api;
        }
    }
}
