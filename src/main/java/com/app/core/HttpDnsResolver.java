/*
 * Resolves host names for OkHttp by first asking the HTTP DNS service, which is captured once when
 * the single instance is created, and falling back to the system resolver otherwise. A returned IP
 * string becomes addresses through InetAddress.getAllByName, which builds a literal address
 * without a network lookup. A null service or a null IP leaves the list null, so Dns.SYSTEM
 * answers instead.
 */
package com.app.core;

import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {

    private static HttpDnsResolver instance;

    HttpDnsService httpDnsService = HttpDnsManager.getService();

    private HttpDnsResolver() {
    }

    public static HttpDnsResolver getInstance() {
        if (instance == null) {
            instance = new HttpDnsResolver();
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> inetAddresses = null;
        if (httpDnsService != null) {
            String ip = httpDnsService.getIpByHostAsync(hostname);
            if (ip != null) {
                InetAddress[] ips = InetAddress.getAllByName(ip);
                inetAddresses = Arrays.asList(ips);
                Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
            }
        }
        if (inetAddresses == null) {
            inetAddresses = Dns.SYSTEM.lookup(hostname);
        }
        return inetAddresses;
    }
}
