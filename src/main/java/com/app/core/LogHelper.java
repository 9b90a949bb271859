package com.app.core;

/**
 * Log lines of the device-id and daemon helpers: tag(name) gives a logger taking format strings,
 * info/warn(tag, msg) print a plain message.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static LogFactory.TagLogger tag(String tag) {
        return LogFactory.tag(tag);
    }

    public static void info(String tag, String msg) {
        LogUtil.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtil.warn(tag, msg);
    }
}
