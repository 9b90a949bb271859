/*
 * Static helpers that write React Native messages to the native log under the tag ReactNative.
 * Warnings and errors that take a ReactContext also go to the JavaScript console through RCTLog.
 */
package com.app.core;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.util.RCTLog;

/**
 * Simple delegate for logging React Native to Native / JS
 */
public class ReactLogger {

    /**
     * Has the same value as LEVEL_WARN, so it would pass the JS level check and be named warn.
     */
    public static final int LEVEL_ADVICE = 5;

    public static final int LEVEL_LOG = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 5;
    public static final int LEVEL_ERROR = 6;

    /**
     * Sends the message to JS first, then to the native error log. The native write still happens
     * when the JS step returns early.
     */
    public static void logErrorWithJs(ReactContext reactContext, String text) {
        logToJs(reactContext, text, LEVEL_ERROR);
        logError(text);
    }

    public static void logError(String text) {
        LogUtil.error("ReactNative", text);
    }

    public static void logDebug(String text) {
        LogUtil.info("ReactNative", text);
    }

    public static void logWarn(ReactContext reactContext, String text) {
        logToJs(reactContext, text, LEVEL_WARN);
        LogUtil.warn("ReactNative", text);
    }

    public static void logAdvice(String text) {
        LogUtil.warn("ReactNative", "(ADVICE)" + text);
    }

    public static void logInfo(String text) {
        LogUtil.info("ReactNative", text);
    }

    private static void logToJs(ReactContext context, String text, int level) {

        // Only levels 5 and 6 reach JS. Lower levels, and calls without a context, a live React
        // instance or text, are dropped without any error.
        if (level < LEVEL_WARN) {
            return;
        }

        if (context == null) {
            return;
        }

        if (!context.hasActiveReactInstance()) {
            return;
        }

        if (text == null) {
            return;
        }

        RCTLog module =
                context.getJSModule(RCTLog.class);
        module.logIfNoNativeHook(levelToName(level), text);
    }

    private static String levelToName(int level) {
        // 2 and 3 map to log, 4 and 5 to warn, 6 to error, and any other value to none.
        switch (level) {
            case LEVEL_LOG:
            case LEVEL_DEBUG:
                return "log";
            case LEVEL_INFO:
            case LEVEL_WARN:
                return "warn";
            case LEVEL_ERROR:
                return "error";
            default:
                return "none";
        }
    }
}
