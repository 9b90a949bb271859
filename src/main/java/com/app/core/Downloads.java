/*
 * Holds one DownloadApi built through HttpServiceFactory, created lazily on the first
 * getDownloadApi call because the JVM initializes the nested holder class only then.
 */
package com.app.core;

import com.melrevik.os.download.http.DownloadApi;
import com.zenretec.library.http.HttpServiceFactory;

public class Downloads {

    private static class InstanceHolder {

        private static final DownloadApi instance = new HttpServiceFactory.Builder().build().create(DownloadApi.class);

        static DownloadApi getInstance() {
            return instance;
        }
    }

    private Downloads() {
    }

    public static DownloadApi getDownloadApi() {
        return InstanceHolder.getInstance();
    }
}
