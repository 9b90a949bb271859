/*
 * Detects HarmonyOS by reflection. getOsBrand calls a Huawei BuildEx method, and isHarmonyOs
 * compares the result with "harmony". getHarmonyVersion reads a property through the hidden
 * SystemProperties class. Each result is cached in a static field after the first call, and failed
 * lookups are cached as empty strings so they are not repeated.
 */
package com.app.core;

import android.text.TextUtils;

public class HarmonyOsDetector {

    private static final String TAG = "HarmonyHelper";
    private static final String HARMONY_BRAND = "harmony";

    private static String cachedOsBrand;
    private static String cachedHarmonyVersion;

    private static String getSystemProperty(String name, String defaultValue) {
        try {
            String value;
            Class<?> clz = Class.forName("android.os.SystemProperties");
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) clz.getDeclaredMethod("get", String.class).invoke(clz, name);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static String getHarmonyVersion() {
        // An empty version string is cached too, because only null means not yet loaded.
        if (cachedHarmonyVersion != null) {
            return cachedHarmonyVersion;
        }

        String property = getSystemProperty("hw_sc.build.platform.version", "");
        Logger.debug(TAG, "harmonyOsv: " + property);
        cachedHarmonyVersion = property;
        return property;
    }

    public static boolean isHarmonyOs() {
        return HARMONY_BRAND.equals(getOsBrand());
    }

    // 获取整机的操作系统品牌
    public static String getOsBrand() {
        if (cachedOsBrand != null) {
            return cachedOsBrand;
        }

        try {
            Class<?> cls = Class.forName("com.huawei.system.BuildEx");
            // If this returns null, the cache stays null and the next call retries; isHarmonyOs
            // still returns false, because equals(null) is false.
            String invoke = (String) cls.getMethod("getOsBrand").invoke(cls);
            Logger.debug(TAG, "osName: " + invoke);
            cachedOsBrand = invoke;
            return cachedOsBrand;
        } catch (Throwable t) {
            cachedOsBrand = "";
            return cachedOsBrand;
        }
    }
}
