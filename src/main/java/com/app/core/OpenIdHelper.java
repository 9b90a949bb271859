/*
 * Static entry points that fetch device identifiers (OAID, VAID, AAID, UDID) from the
 * DeviceIdProvider singleton, each passing the application context and the matching type field of
 * the provider. isSupported needs no caller context: it obtains the running Application by calling
 * ActivityThread.currentApplication through reflection, caches the Method in a static field, and
 * returns false whenever that lookup fails or yields null.
 */
package com.app.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class OpenIdHelper {
    private static Method currentApplicationMethod = null;
    private static final String TAG = "OpenIdHelper";

    public OpenIdHelper() {
    }

    public static String getOaid(Context context) {
        DeviceIdProvider provider = DeviceIdProvider.getInstance();
        return provider.getId(context.getApplicationContext(), provider.oaidType);
    }

    public static void setLogEnabled(boolean enabled) {
        DeviceIdProvider.getInstance();
        DeviceIdProvider.setLogEnabled(enabled);
    }

    public static final boolean isSupported() {
        Context context = null;

        try {
            // The reflective lookup happens once, and later calls reuse the cached Method.
            if (currentApplicationMethod == null) {
                currentApplicationMethod = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                currentApplicationMethod.setAccessible(true);
            }

            // The target is a static method, so the receiver is null; any reflection failure is
            // logged and leaves context null.
            context = (Context)currentApplicationMethod.invoke((Object)null);
        } catch (Exception e) {
            Log.e("OpenIdHelper", "ActivityThread:currentApplication --> " + e.toString());
        }

        if (context == null) {
            return false;
        } else {
            DeviceIdProvider provider = DeviceIdProvider.getInstance();
            return provider.isSupported(context, false);
        }
    }

    public static String getVaid(Context context) {
        DeviceIdProvider provider = DeviceIdProvider.getInstance();
        return provider.getId(context.getApplicationContext(), provider.vaidType);
    }

    public static String getAaid(Context context) {
        DeviceIdProvider provider = DeviceIdProvider.getInstance();
        return provider.getId(context.getApplicationContext(), provider.aaidType);
    }

    public static String getUdid(Context context) {
        DeviceIdProvider provider = DeviceIdProvider.getInstance();
        return provider.getId(context.getApplicationContext(), provider.udidType);
    }
}
