package com.app.core;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

/**
 * Holds the one HTTPDNS service of the process. The service is created on first use; until the
 * context is available it is null and callers fall back to the system resolver.
 */
public class HttpDnsManager {

    /** HTTPDNS account of the app; none is configured in this build. */
    private static final String ACCOUNT_ID = "";

    private static volatile HttpDnsService service;

    public static boolean isInitialized() {
        return service != null;
    }

    public static HttpDnsService getService() {
        if (service == null) {
            synchronized (HttpDnsManager.class) {
                if (service == null && GlobalConfig.getContext() != null) {
                    service = HttpDns.getService(GlobalConfig.getContext(), ACCOUNT_ID);
                }
            }
        }
        return service;
    }
}
