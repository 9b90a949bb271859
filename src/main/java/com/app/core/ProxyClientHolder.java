/*
 * Holds one shared ProxyClient, an OkHttpProxyClient created at class load with the HTTP factory's
 * debug flag.
 */
package com.app.core;

import com.zenretec.library.http.HttpServiceFactory;
import com.zenretec.library.http.ProxyClient;

/**
 * 请求代理类
 */
public class ProxyClientHolder {
    private static ProxyClient client = new OkHttpProxyClient(HttpServiceFactory.isDebugMode());

    public static ProxyClient getClient() {
        return client;
    }
}
