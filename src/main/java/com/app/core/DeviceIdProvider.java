package com.app.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads the device identifiers (OAID, VAID, AAID, UDID) that some systems hand out through their
 * identifier provider class. Where the system has none, nothing is supported and every id is null.
 */
public class DeviceIdProvider {

    private static final String TAG = "DeviceIdProvider";
    private static final String PROVIDER_CLASS = "com.android.id.impl.IdProviderImpl";
    private static final String[] GETTERS = {"getUDID", "getOAID", "getVAID", "getAAID"};

    private static volatile DeviceIdProvider instance;
    private static boolean logEnabled;

    public final int udidType = 0;
    public final int oaidType = 1;
    public final int vaidType = 2;
    public final int aaidType = 3;

    private Object provider;
    private Class<?> providerClass;

    private DeviceIdProvider() {
        try {
            providerClass = Class.forName(PROVIDER_CLASS);
            provider = providerClass.newInstance();
        } catch (Throwable e) {
            log("no identifier provider: " + e);
        }
    }

    public static DeviceIdProvider getInstance() {
        if (instance == null) {
            synchronized (DeviceIdProvider.class) {
                if (instance == null) {
                    instance = new DeviceIdProvider();
                }
            }
        }
        return instance;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Whether the system has an identifier provider; log tells whether to log the answer.
     */
    public boolean isSupported(Context context, boolean log) {
        boolean supported = context != null && provider != null;
        if (log) {
            log("supported: " + supported);
        }
        return supported;
    }

    /**
     * The identifier of the given type (udidType, oaidType, vaidType, aaidType); null when the
     * system gives none.
     */
    public String getId(Context context, int type) {
        if (!isSupported(context, false) || type < 0 || type >= GETTERS.length) {
            return null;
        }
        try {
            Method getter = providerClass.getMethod(GETTERS[type], Context.class);
            Object id = getter.invoke(provider, context);
            return id == null ? null : id.toString();
        } catch (Throwable e) {
            log(GETTERS[type] + " failed: " + e);
            return null;
        }
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
