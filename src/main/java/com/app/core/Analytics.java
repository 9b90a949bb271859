package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

/**
 * The library's own usage marks (how a uid was found, OAID results, ANRs, crashes): recorded as events
 * of the app's log client.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void onEvent(Context context, String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        IClientImpl client = ClientRegistry.initCachedClient(context);
        if (client != null) {
            client.onEvent(eventId);
        }
    }

    public static void logEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void logThrowable(Context context, Throwable throwable) {
        IClientImpl client = ClientRegistry.initCachedClient(context);
        if (client != null && throwable != null) {
            client.reportError("throwable", throwable);
        }
    }
}
