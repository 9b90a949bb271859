/*
 * Holds one shared HTTP connection setup: a TLS socket factory, fixed timeouts, and a map from
 * domain to IP used to reroute requests. interceptUrl swaps a mapped domain for its IP. When the
 * connection's hostname is that IP, the hostname verifier accepts a certificate issued to the
 * domain, so rerouted HTTPS requests still pass. newCall hands a request and this manager to
 * HttpExecutor. The add and remove calls change the map that both interceptUrl and the verifier
 * read.
 */
package com.app.core;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.http.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * 统一管理Http连接参数配置
 */
public class HttpProxyManager {
    public static HttpProxyManager instance;
    private final HostnameVerifier hostnameVerifier;
    private final SSLSocketFactory sslSocketFactory;
    private final Map<String, String> proxyMap;
    private static final String TAG = "j00";

    private HttpProxyManager() {
        this.hostnameVerifier = createHostnameVerifier();
        this.sslSocketFactory = createSslSocketFactory();
        this.proxyMap = new HashMap<>();
    }

    public static HttpProxyManager getInstance() {
        if (instance == null) {
            synchronized (HttpProxyManager.class) {
                if (instance == null) {
                    instance = new HttpProxyManager();
                }
            }
        }
        return instance;
    }

    // 使用系统默认证书校验的SSLSocketFactory
    private SSLSocketFactory createSslSocketFactory() {
        // Passing null key and trust managers makes the context use the platform's default trust
        // store; on failure the factory stays null and getSslSocketFactory returns null.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 代理到ip的请求按原域名校验证书
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                if (defaultVerifier.verify(hostname, session)) {
                    return true;
                }
                for (Map.Entry<String, String> entry : proxyMap.entrySet()) {
                    if (hostname.equals(entry.getValue()) && defaultVerifier.verify(entry.getKey(), session)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * 增加一个域名到ip的代理
     *
     * @param host 域名
     * @param ip   代理ip
     */
    public void addLocalHostProxy(String host, String ip) {
        // An empty host or IP is ignored; adding the same host again replaces its IP.
        if (StringUtils2.isAnyEmpty(host, ip)) {
            return;
        }
        LogFactory.getLogger(TAG).info("addLocalHostProxy,  %s : %s ", host, ip);

        proxyMap.put(host, ip);
    }

    public HttpCall newCall(HttpRequest request) {
        return HttpExecutor.create(this, request).execute();
    }

    private final int connectTimeout = 3000, readTimeout = 3000, writeTimeout = 3000;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    /**
     * Replaces only the host and keeps the protocol, port and file part. An unmapped host or a
     * MalformedURLException returns the original URL unchanged.
     */
    public URL interceptUrl(URL url) {
        String host = url.getHost();
        String ip = proxyMap.get(host);
        if (TextUtils.isEmpty(ip)) {
            return url;
        }
        LogFactory.getLogger(TAG).info("interceptUrl,  %s : %s ", host, ip);
        try {
            return new URL(url.getProtocol(),
                    ip,
                    url.getPort(),
                    url.getFile());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    public void removeLocalHostProxy(String host) {
        // Empty or unmapped hosts are ignored, so only an existing mapping is logged and removed.
        if (StringUtils2.isEmpty(host) || proxyMap.get(host) == null) {
            return;
        }
        LogFactory.getLogger(TAG).info("removeLocalHostProxy,  %s", host);
        proxyMap.remove(host);
    }
}
