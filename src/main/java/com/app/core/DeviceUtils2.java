/*
 * Answers device questions for callers. The board checks compare Build.BOARD against the two
 * constants, ignoring case, and getScreenWidth reads the default display's pixel width. The
 * version checks read a system property by running the getprop command through getSystemProperty.
 * getEmuiVersion returns an empty string unless isEmui finds the property non-empty, so isEmui3
 * and isEmui30 can call equals and contains without a null check. Each property read starts a new
 * process, so isEmotionUi costs one to four of them: isEmui30 runs one or two, and isEmui3 runs
 * one or two more only when isEmui30 is false.
 */
package com.app.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceUtils2 {

    public static final String MEIZU = "meizu";
    public static final String XIAOMI = "xiaomi";

    public static boolean isXiaomi() {
        return XIAOMI.equalsIgnoreCase(Build.BOARD);
    }

    /**
     * A null context, or any failure while reading the display, yields 0, so callers should read 0
     * as an unknown width.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        int screenWidth = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    public static String getEmuiVersion() {
        return (isEmui()) ? getSystemProperty("ro.build.version.emui", "") : "";
    }

    public static String getSystemProperty(String key, String defaultValue) {
        java.lang.Process process = null;
        InputStream input = null;
        InputStreamReader ir = null;
        BufferedReader reader = null;
        try {
            // Runs getprop with the key appended and reads only the first output line; a null or
            // empty line falls through to defaultValue, as does an IOException.
            process = Runtime.getRuntime().exec("getprop " + key);
            input = process.getInputStream();
            ir = new InputStreamReader(input);
            reader = new BufferedReader(ir, 1024);
            String value = reader.readLine();
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (IOException e) {
            // do nothing
        } finally {
            // Closes the buffered reader, then the wrapped reader and stream, ignoring close
            // failures, and finally destroys the child process.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }


    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""));
    }

    public static boolean isEmui3() {
        final String emuiVer = getEmuiVersion();
        // True when the version string equals the first literal exactly or contains the second one
        // anywhere.
        return "EmotionUI 3".equals(emuiVer) || emuiVer.contains("EmotionUI_3.1");
    }

    public static boolean isEmui30() {
        final String emuiVer = getEmuiVersion();
        return emuiVer.contains("EmotionUI_3.0");
    }

    public static boolean isEmotionUi() {
        return isEmui30() || isEmui3();
    }

    public static boolean isMeizu() {
        return MEIZU.equalsIgnoreCase(Build.BOARD);
    }
}
