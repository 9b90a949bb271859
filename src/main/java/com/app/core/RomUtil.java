/*
 * Identifies the device's ROM vendor and version by reading system properties through the getprop
 * command, and keeps the answer in static fields. checkRom fills romName and romVersion on its
 * first call. From then on checkRom, the getters and the brand checks all reuse that cache. Each
 * brand check only tests whether the cached name contains a brand string. The 360 UI check reads a
 * separate property into its own cache.
 */
package com.app.core;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 获取手机Rom信息
 */
public class RomUtil {
    private static final String TAG = "RomUtil";

    // oppo
    public static final String BRAND_OPPO = "OPPO";
    // vivo
    public static final String BRAND_VIVO = "VIVO";
    // samsung
    public static final String BRAND_SAMSUNG = "SAMSUNG";
    // 华为
    public static final String BRAND_HUAWEI = "HUAWEI";
    // 360
    public static final String BRAND_QIKU = "QIKU";
    // 锤子
    public static final String BRAND_SMARTISAN = "SMARTISAN";
    // 索尼
    public static final String BRAND_SONY = "SONY";
    // 小米
    public static final String BRAND_XIAOMI = "XIAOMI";
    // 乐视
    public static final String BRAND_LETV = "LETV";
    // 一加
    public static final String BRAND_ONEPLUS = "ONEPLUS";
    // 中兴
    public static final String BRAND_ZTE = "ZTE";
    // Meizu：魅族
    public static final String BRAND_MEIZU = "MEIZU";
    //联想
    public static final String BRAND_LENOVO = "LENOVO";
    //LG
    public static final String BRAND_LG = "LG";
    //GIONEE
    public static final String BRAND_GIONEE = "GIONEE";
    //YULONG
    public static final String BRAND_YULONG = "YULONG";


    /**
     * Property keys handed to getProp; checkRom tries the vendor keys in a fixed order.
     */
    private static final String PROP_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROP_OPPO_ROM_VERSION = "ro.build.version.opporom";
    private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";
    private static final String PROP_VIVO_OS_VERSION = "ro.vivo.os.version";
    private static final String PROP_DISPLAY_ID = "ro.build.display.id";
    private static final String PROP_LENOVO_LVP_VERSION = "ro.lenovo.lvp.version";
    private static final String PROP_LETV_RELEASE_VERSION = "ro.letv.release.version";
    private static final String PROP_UI_VERSION = "ro.build.uiversion";
    private static final String PROP_GN_ROM_VERSION_NUM = "ro.gn.gnromvernumber";
    private static final String PROP_GN_SV_VERSION = "ro.gn.sv.version";

    /**
     * Null until checkRom first runs; afterwards it holds one of the BRAND_ names or the
     * upper-cased manufacturer, and it is never reset.
     */
    private static String romName;
    /**
     * Holds the value of the matching vendor property, Build.DISPLAY when Meizu is found there, or
     * "unknown".
     */
    private static String romVersion;

    /**
     * 是否GIONEE
     */
    public static boolean isGionee() {
        return checkRom(BRAND_GIONEE);
    }

    /**
     * Answers with a substring test on the cached name, so an empty brand is always true;
     * getRomName and getRomDisplay rely on that just to fill the cache.
     */
    public static boolean checkRom(String brand) {
        if (romName != null) {
            return romName.contains(brand);
        }
        // The first non-empty property wins and each probe overwrites romVersion, so a device
        // reporting both the MIUI and EMUI keys is named Xiaomi.
        if (!TextUtils.isEmpty(romVersion = getProp(PROP_MIUI_VERSION_NAME))) {
            romName = BRAND_XIAOMI;
        } else if (!TextUtils.isEmpty(romVersion = getProp(PROP_EMUI_VERSION))) {
            romName = BRAND_HUAWEI;
        } else if (!TextUtils.isEmpty(romVersion = getProp(PROP_OPPO_ROM_VERSION))) {
            romName = BRAND_OPPO;
        } else if (!TextUtils.isEmpty(romVersion = getProp(PROP_VIVO_OS_VERSION))) {
            romName = BRAND_VIVO;
        } else if (!TextUtils.isEmpty(romVersion = getProp(PROP_SMARTISAN_VERSION))) {
            romName = BRAND_SMARTISAN;
        } else {
            // No vendor key was found, so Meizu is recognised by MEIZU appearing anywhere in the
            // build display string, in any letter case.
            romVersion = android.os.Build.DISPLAY;
            if (romVersion.toUpperCase().contains("MEIZU")) {
                romName = BRAND_MEIZU;
            } else {
                // Every other brand, such as Samsung or Sony, is matched only through this
                // manufacturer fallback, and its version is left as "unknown".
                romVersion = "unknown";
                romName = android.os.Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.contains(brand);
    }

    private static String uiVersion;

    private static boolean checkUiVersion(String key) {
        // Only a non-empty value is cached, so on a device without the property every call runs
        // getprop again.
        if (TextUtils.isEmpty(uiVersion)) {
            uiVersion = getProp(PROP_UI_VERSION);
        }
        if (!TextUtils.isEmpty(uiVersion) && uiVersion.contains(key)) {
            return true;
        }
        return false;
    }

    public static String getRomName() {
        if (romName == null) {
            checkRom("");
        }
        return romName;
    }

    /**
     * Returns the first output line of the getprop command, or null if starting or reading the
     * process throws or no line is read; the reader and process are released in finally either
     * way.
     */
    public static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 是否为360手机
     */
    public static boolean is360() {
        // Tests the UI version property for 360UI, which is a different source from isQikuOr360,
        // since that method looks at the vendor name.
        return checkUiVersion("360UI");
    }

    public static String getRomDisplay() {
        if (romVersion == null) {
            checkRom("");
        }
        return romVersion;
    }

    /**
     * 是否华为
     */
    public static boolean isHuawei() {
        return checkRom(BRAND_HUAWEI);
    }

    /**
     * 是否meizu
     */
    public static boolean isMeizu() {
        return checkRom(BRAND_MEIZU);
    }

    /**
     * 是否YULONG
     */
    public static boolean isYulong() {
        return checkRom(BRAND_YULONG);
    }

    /**
     * 是否LG
     */
    public static boolean isLg() {
        return checkRom(BRAND_LG);
    }


    /**
     * 是否联想
     */
    public static boolean isLenovo() {
        return checkRom(BRAND_LENOVO);
    }


    /**
     * 是否小米
     */
    public static boolean isXiaomi() {
        return checkRom(BRAND_XIAOMI);
    }

    /**
     * 是否乐视
     */
    public static boolean isLetv() {
        return checkRom(BRAND_LETV);
    }

    /**
     * 是否一加
     */
    public static boolean isOnePlus() {
        return checkRom(BRAND_ONEPLUS);
    }

    /**
     * 是否oppo
     */
    public static boolean isOppo() {
        return checkRom(BRAND_OPPO);
    }

    /**
     * 是否samsung
     */
    public static boolean isSamsung() {
        return checkRom(BRAND_SAMSUNG);
    }

    /**
     * 是否360
     */
    public static boolean isQikuOr360() {
        // Makes two substring tests on the same cached name and is true if either QIKU or 360
        // appears in it.
        return checkRom(BRAND_QIKU) || checkRom("360");
    }

    /**
     * 是否锤子
     */
    public static boolean isSmartisan() {
        return checkRom(BRAND_SMARTISAN);
    }

    /**
     * 是否vivo
     */
    public static boolean isVivo() {
        return checkRom(BRAND_VIVO);
    }

    /**
     * 是否索尼
     */
    public static boolean isSony() {
        return checkRom(BRAND_SONY);
    }

    /**
     * 是否中兴
     */
    public static boolean isZte() {
        return checkRom(BRAND_ZTE);
    }
}
