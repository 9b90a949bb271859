/*
 * Detects vendor Android ROMs by reading system properties through reflection on
 * android.os.SystemProperties. EMUI and MIUI are recognised by a non-empty version property, Flyme
 * by "flyme" in the build display id. The version getters return "" when the ROM check fails. The
 * version checks then parse one digit or a numeric suffix from those strings. isEmui4OrAbove and
 * isEmui5 parse the Flyme display id.
 */
package com.app.core;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Rom相关判断方法
 */
public class RomUtils {
    // MIUI
    private static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";
    // EMUI
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    // FLYME
    private static final String DISPLAY_ID_PROP = "ro.build.display.id";

    /**
     * 本机是否是华为Emui3
     */
    public static boolean isEmui3() {
        return isEmui3_0() || isEmui3_1();
    }

    /**  获取EMUI版本号 */
    public static String getEmuiVersion() {
        return isEmui() ? getSystemProperty(EMUI_VERSION_PROP, "") : "";
    }

    /**
     * Reads the display id without any ROM check; isFlyme depends on this.
     */
    private static String getDisplayId() {
        return getSystemProperty(DISPLAY_ID_PROP, "");
    }

    /**  获取Flyme版本号  */
    public static String getFlymeDisplayId() {
        return isFlyme() ? getSystemProperty(DISPLAY_ID_PROP, "") : "";
    }

    /** 获取miui版本号  */
    public static String getMiuiVersion() {
        return isMiui() ? getSystemProperty(MIUI_VERSION_PROP, "") : "";
    }


    /**  是否是华为ROM  */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty(EMUI_VERSION_PROP, ""));
    }

    /**
     * SystemProperties.get is static, so the first invoke argument is ignored. Any reflective
     * exception is printed and defaultValue is returned.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            return (String)method.invoke(spClz, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }


    /**
     * 本机是否是华为Emui3.0
     */
    public static boolean isEmui3_0() {
        String emuiVer = getEmuiVersion();
        if (emuiVer.contains("EmotionUI_3.0")) {
            return true;
        }
        return false;
    }

    /**
     * 本机是否是华为Emui3.1, emuiVer 返回的是"EmotionUI 3"
     * 或者 "EmotionUI_3.1"
     */
    public static boolean isEmui3_1() {
        String emuiVer = getEmuiVersion();
        if ("EmotionUI 3".equals(emuiVer) || emuiVer.contains("EmotionUI_3.1")) {
            return true;
        }
        return false;
    }

    /**
     * 本机是否是flyme 系统
     */
    public static boolean isFlyme() {
        // Lower-casing lets "Flyme" and "FLYME" both match.
        String displayId = getDisplayId();
        String lowerCaseDisplayId = displayId.toLowerCase();
        if (lowerCaseDisplayId.contains("flyme")) {
            return true;
        }
        return false;
    }

    /**
     * 判断ROM是否为Flyme4及4以上
     */
    public static boolean isEmui4OrAbove() {
        String emuiVersion = getFlymeDisplayId();
        if (emuiVersion.isEmpty()) {
            return false;
        }
        int versionNumber = 0;

        try {
            String emuiCheck = emuiVersion.toLowerCase();
            if (emuiCheck.contains("os")) {
                versionNumber = Integer.valueOf(emuiVersion.substring(9, 10));
            } else {
                versionNumber = Integer.valueOf(emuiVersion.substring(6, 7));
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return versionNumber >= 4;
    }

    /**
     * 判断ROM是否为Flyme5
     */
    public static boolean isEmui5() {
        // Same digit extraction as isEmui4OrAbove, but only a version of exactly 5 passes.
        String emuiVersion = getFlymeDisplayId();
        if (emuiVersion.isEmpty()) {
            return false;
        }
        int versionNumber = 0;
        try {
            String emuiCheck = emuiVersion.toLowerCase();
            if (emuiCheck.contains("os")) {
                versionNumber = Integer.valueOf(emuiVersion.substring(9, 10));
            } else {
                versionNumber = Integer.valueOf(emuiVersion.substring(6, 7));
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return versionNumber == 5;
    }


    /**
     * 判断ROM是否为MIUI6及6以上
     */
    public static boolean isMiui6OrAbove() {
        // Drops the first character and parses the rest, e.g. "V10" gives 10, so the result is
        // true. A non-numeric remainder gives false.
        String miuiVersion = getMiuiVersion();
        if (miuiVersion.isEmpty()) {
            return false;
        }
        int versionNumber = 0;
        try {
            versionNumber = Integer.valueOf(miuiVersion.substring(1));
        } catch (NumberFormatException e) {
            return false;
        }

        return versionNumber >= 6;
    }

    /**  是否是小米ROM  */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty(MIUI_VERSION_PROP, ""));
    }
}
