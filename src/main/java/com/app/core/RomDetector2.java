/*
 * Static probes of the device environment. The ROM name and version are found lazily on the first
 * getRomName or getRomVersion call. detectRom calls SystemProperties.get by reflection and first
 * checks two properties that identify ROMs on their own. If neither matches, it maps
 * ro.product.brand to a ROM name and a version property. Results stay in static fields, and
 * initialized stops later detection. The other methods read the SDK level and release with
 * caching, the adb setting, keyguard and screen state, su binaries on PATH and main-thread stack
 * frames; the context-based ones use AppHolder.getContext().
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RomDetector2 {

    private static final String BRAND_XIAOMI = "xiaomi";
    private static final String NAME_MIUI = "MIUI";
    private static final String PROP_MIUI_VERSION = "ro.build.version.incremental";
    private static final String PROP_DISPLAY_ID = "ro.build.display.id";

    /**
     * smartisan的系统属性key
     */
    private static final String BRAND_SMARTISAN = "smartisan";
    private static final String NAME_SMARTISAN_OS = "smartisan os";
    private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";

    /**
     * 360 OS的系统属性key
     */
    private static final String PROP_QIKU_VERSION = "ro.qiku.version.release";
    private static final String PROP_YULONG_VERSION = "ro.yulong.version.release";
    private static final String NAME_360OS = "360os";

    /**
     * Amigo的系统属性key
     */
    private static final String NAME_AMIGO = "Amigo";
    private static final String BRAND_GIONEE = "gionee";

    /**
     * yun os的系统属性key
     */
    private static final String NAME_YUNOS = "yunos";
    private static final String PROP_YUNOS_VERSION = "ro.yunos.version";

    /**
     * vivo的系统属性key
     */
    private static final String BRAND_VIVO = "vivo";
    private static final String NAME_FUNTOUCH = "Funtouch OS";
    private static final String PROP_VIVO_DISPLAY = "ro.vivo.os.build.display.id";

    /**
     * oppo的系统属性key
     */
    private static final String BRAND_OPPO = "oppo";
    private static final String COLOR_OS_NAME = "Color OS";
    private static final String PROP_OPPO_ROM = "ro.build.version.opporom";

    /**
     * Flyme的系统属性key
     */
    private static final String BRAND_MEIZU = "meizu";
    private static final String NAME_FLYME = "Flyme OS";

    /**
     * Dido的系统属性key
     */
    private static final String PROP_SYSTEM_VERSION = "ro.product.system.version";
    private static final String NAME_DIDO = "Dido";

    /**
     * 华为的系统属性key
     */
    private static final String BRAND_HONOR = "honor";
    private static final String BRAND_HUAWEI = "huawei";
    private static final String NAME_EMUI = "EMUI";
    private static final String PROP_EMUI = "ro.build.version.emui";
    private static final String PROP_DISPLAY_ID_ALT = "ro.build.display.id";

    /**
     * koobee品牌
     */
    private static final String BRAND_KOOBEE = "koobee";

    /**
     * Set at the end of detectRom even after an exception, so later getter calls do not repeat
     * detection and a failure leaves the empty defaults.
     */
    private static boolean initialized = false;
    /**
     * romName and romVersion stay empty when the brand is empty or unknown, or when detection
     * fails.
     */
    private static String romName = "";
    private static String romVersion = "";


    /**
     * HONOR的系统属性key
     */
    private static final String EMUI_NAME_ALT = "EMUI";
    private static final String PROP_EMUI_ALT = "ro.build.version.emui";
    /**
     * Zero means SDK_INT has not been read yet.
     */
    private static int sdkIntCache;
    /**
     * Null means the release string has not been read yet.
     */
    private static String releaseCache;

    private static void detectRom() {
        try {
            // SystemProperties is not public API, so its get(String) is reached by reflection and
            // invoked with a null receiver as a static method.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            // Either special check fills romName and romVersion itself and returns true, which
            // skips the brand lookup.
            if (!isQikuOrYulong(method) && !isYunos(method)) {
                String brand = (String) method.invoke((Object) null, "ro.product.brand");
                String versionKey = null;
                if (!TextUtils.isEmpty(brand)) {
                    // Brand matching is case-insensitive through toLowerCase; an unknown brand
                    // resets both fields and leaves no version property to read.
                    switch (brand.toLowerCase()) {
                        case "vivo":
                            romName = NAME_FUNTOUCH;
                            versionKey = PROP_VIVO_DISPLAY;
                            break;
                        case "oppo":
                            romName = COLOR_OS_NAME;
                            versionKey = PROP_OPPO_ROM;
                            break;
                        case "huawei":
                            romName = NAME_EMUI;
                            versionKey = PROP_EMUI;
                            break;
                        case "honor":
                            romName = EMUI_NAME_ALT;
                            versionKey = PROP_EMUI_ALT;
                            break;
                        case "xiaomi":
                            romName = NAME_MIUI;
                            versionKey = PROP_MIUI_VERSION;
                            break;
                        case "gionee":
                            romName = NAME_AMIGO;
                            versionKey = PROP_DISPLAY_ID;
                            break;
                        case "meizu":
                            romName = NAME_FLYME;
                            versionKey = PROP_DISPLAY_ID;
                            break;
                        case "koobee":
                            romName = NAME_DIDO;
                            versionKey = PROP_SYSTEM_VERSION;
                            break;
                        case "smartisan":
                            romName = NAME_SMARTISAN_OS;
                            versionKey = PROP_SMARTISAN_VERSION;
                            break;
                        default:
                            romName = "";
                            romVersion = "";
                            versionKey = null;
                    }
                }

                if (!TextUtils.isEmpty(versionKey)) {
                    String version = (String) method.invoke((Object) null, versionKey);
                    if (!TextUtils.isEmpty(version)) {
                        // Keeps the version from its first digit onward, e.g. "V12.5.1" becomes
                        // "12.5.1"; a value with no digit leaves romVersion unchanged.
                        for (int i = 0; i < version.length(); ++i) {
                            if (Character.isDigit(version.charAt(i))) {
                                romVersion = version.substring(i);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initialized = true;
    }

    public static boolean isSdkAbove(int apiLevelString) {
        // Strict comparison with a positive guard: isSdkAbove(28) is true only on API 29 or later,
        // and any argument of 0 or below gives false.
        return apiLevelString > 0 && Build.VERSION.SDK_INT > apiLevelString;
    }

    @SuppressLint({"InlinedApi"})
    public static boolean isAdbEnabled() {
        try {
            getSdkInt();
            // Settings.Secure.getInt without a default throws when the setting is absent; that and
            // any other exception yield false, and any positive value counts as enabled.
            int ex = Settings.Secure.getInt(AppHolder.getContext().getContentResolver(), "adb_enabled");
            return ex > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getOsType() {
        return 1;
    }

    public static String getOsName() {
        return "android";
    }

    public static int getSdkInt() {
        // SDK_INT is read once and then served from the cache.
        if (sdkIntCache == 0) {
            sdkIntCache = Build.VERSION.SDK_INT;
        }

        return sdkIntCache;
    }

    public static String getOsRelease() {
        if (releaseCache == null) {
            releaseCache = Build.VERSION.RELEASE;
        }

        return releaseCache;
    }

    public static String getRomName() {
        // Both getters share the same one-time detection run.
        if (!initialized) {
            detectRom();
        }

        return romName;
    }

    public static String getRomVersion() {
        if (!initialized) {
            detectRom();
        }

        return romVersion;
    }

    public static boolean isKeyguardLocked() {
        Context context = AppHolder.getContext();
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing service counts as unlocked.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    public static boolean hasSuBinary() {
        List<String> pathDirs = getPathDirs();
        if (pathDirs != null) {
            Iterator iterator = pathDirs.iterator();

            while (iterator.hasNext()) {
                String dir = (String) iterator.next();
                // Each PATH entry is joined with "/su"; e.g. PATH "/sbin:/system/bin" checks
                // /sbin/su and then /system/bin/su, stopping at the first that exists.
                if ((new File(dir + "/su")).exists()) {
                    return true;
                }
            }
        }

        return false;
    }

    private static List<String> getPathDirs() {
        String path = System.getenv("PATH");
        // An unset or empty PATH yields null, which hasSuBinary treats as no su found.
        return TextUtils.isEmpty(path) ? null : Arrays.asList(path.split(":"));
    }

    public static boolean isXposedActive() {
        try {
            // Reads the main thread's current stack from whichever thread calls this, then scans
            // the frames from the outermost inward.
            StackTraceElement[] ex = Looper.getMainLooper().getThread().getStackTrace();

            for (int i = ex.length - 1; i >= 0; --i) {
                String cls = ex[i].getClassName();
                // Substring match on class names, so any package containing either marker counts;
                // both checks are case-sensitive.
                if (cls.contains("XposedBridge") || cls.contains("xposed")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isScreenOn() {
        Context context = AppHolder.getContext();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive needs API 20; a missing service counts as screen off.
        return pm != null && pm.isInteractive();
    }

    private static boolean isQikuOrYulong(Method method) {
        if (method == null) {
            return false;
        } else {
            try {
                String ex = (String) method.invoke((Object) null, "ro.qiku.version.release");
                // A value that is empty or only whitespace counts as absent, and the second
                // property is read only in that case; the untrimmed value becomes romVersion.
                if (TextUtils.isEmpty(ex) || TextUtils.isEmpty(ex.trim())) {
                    ex = (String) method.invoke((Object) null, "ro.yulong.version.release");
                    if (TextUtils.isEmpty(ex) || TextUtils.isEmpty(ex.trim())) {
                        return false;
                    }
                }

                romName = NAME_360OS;
                romVersion = ex;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    private static boolean isYunos(Method method) {
        if (method == null) {
            return false;
        } else {
            try {
                String ex = (String) method.invoke((Object) null, "ro.yunos.version");
                // Uses the same empty-or-blank rule as isQikuOrYulong, applied to a single
                // property.
                if (TextUtils.isEmpty(ex) || TextUtils.isEmpty(ex.trim())) {
                    return false;
                } else {
                    romName = NAME_YUNOS;
                    romVersion = ex;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
