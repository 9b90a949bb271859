/*
 * Keeps process-wide app settings in static fields and works out the install channel once.
 * resolveChannel asks ChannelInfo using getContext and defaultValue, records an empty answer in
 * the failed flag, then falls back to fallbackId. The result is cached, so setDefaultValue and
 * setFallbackId only matter before the first lookup.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppHolder {

    public static final String CATCH_CHANNEL_FAILURE = "catchchannel_failure";
    private static final String DEFAULT_TAG = "gf_default";
    /**
     * Set on each uncached lookup; true when ChannelInfo threw or returned empty, even if
     * fallbackId then supplied a value.
     */
    private static final AtomicBoolean failed = new AtomicBoolean(false);

    public static void setFallbackId(String id) {
        AppHolder.fallbackId = id;
    }

    public static boolean isXiaomiChannel() {
        return TextUtils.equals("sc-ql_xiaomino_fr_wg", resolveChannel());
    }

    /**
     * The Xiaomi store channel may not ask for runtime permissions on its own; requests are then
     * answered as granted without a dialog.
     */
    public static boolean shouldSkipPermissionRequest() {
        return isXiaomiChannel();
    }

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * 获取全局上下文
     */
    @SuppressLint("CONTEXT_LEAK")
    public static Context getContext() {
        // Without setContext, a bare Application is created and kept, so this never returns null.
        if (context == null) {
            context = new Application();
        }
        return context;
    }

    public static void setContext(Application c) {
        context = c;
    }

    private static String appId;

    public static boolean getFailed() {
        return failed.get();
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppHolder.appId = appId;
    }

    private static String packageName;

    private static String channel;

    private static int versionCode;

    private static String fallbackId;

    /**
     * Once non-empty it is reused as is; a null or empty fallback leaves it empty, so the next
     * call tries the lookup again.
     */
    private static String cachedId;

    private static String defaultValue = DEFAULT_TAG;

    public static String resolveChannel() {
        if (TextUtils.isEmpty(cachedId)) {
            if (getContext() != null) {
                try {
                    cachedId = ChannelInfo.getChannel(getContext(), defaultValue);
                } catch (Throwable throwable) {
                }
                // A thrown error leaves cachedId empty here, so it counts as failed and the
                // fallback below applies.
                failed.set(TextUtils.isEmpty(cachedId));
            }
        }
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = fallbackId;
        }
        return cachedId;
    }

    public static void setDefaultValue(String value) {
        // Null is stored as empty, so the default handed to ChannelInfo is never null.
        if (value == null) value = "";
        defaultValue = value;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Returns only what setChannel stored, not the value from resolveChannel.
     */
    public static String getChannel() {
        return channel;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(int versionCode) {
        AppHolder.versionCode = versionCode;
    }

    public static void setPackageName(String packageName) {
        AppHolder.packageName = packageName;
    }

    public static void setChannel(String channel) {
        AppHolder.channel = channel;
    }
}
