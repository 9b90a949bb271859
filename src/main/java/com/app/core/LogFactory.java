package com.app.core;

import android.util.Log;

/**
 * Tagged loggers of the log SDK. Messages are format strings (String.format) with their arguments;
 * debug, info and log lines print only while the "Log2345" tag is loggable at DEBUG, warnings and
 * errors always.
 */
public final class LogFactory {

    private static final String LOG_TAG = "Log2345";

    private LogFactory() {
    }

    public static boolean isLoggable() {
        return Log.isLoggable(LOG_TAG, Log.DEBUG);
    }

    public static boolean isDebug() {
        return isLoggable();
    }

    public static TagLogger getLogger(String tag) {
        return new TagLogger(tag);
    }

    public static TagLogger tag(String tag) {
        return new TagLogger(tag);
    }

    public static TagLogger get(String tag) {
        return new TagLogger(tag);
    }

    public static final class TagLogger {
        private final String tag;

        TagLogger(String tag) {
            this.tag = LOG_TAG + "-" + tag;
        }

        private static String format(String msg, Object... args) {
            if (msg == null) {
                return "";
            }
            if (args == null || args.length == 0) {
                return msg;
            }
            try {
                return String.format(msg, args);
            } catch (Exception e) {
                return msg;
            }
        }

        public void debug(String msg, Object... args) {
            if (isLoggable()) {
                Log.d(tag, format(msg, args));
            }
        }

        public void d(String msg, Object... args) {
            debug(msg, args);
        }

        public void info(String msg, Object... args) {
            if (isLoggable()) {
                Log.i(tag, format(msg, args));
            }
        }

        public void log(String msg, Object... args) {
            info(msg, args);
        }

        public void warn(String msg, Object... args) {
            Log.w(tag, format(msg, args));
        }

        public void w(String msg, Object... args) {
            warn(msg, args);
        }

        public void error(String msg, Object... args) {
            Log.e(tag, format(msg, args));
        }

        public void error(Throwable t, String msg, Object... args) {
            Log.e(tag, format(msg, args), t);
        }

        public void e(String msg, Object... args) {
            error(msg, args);
        }

        public void e(Throwable t, String msg, Object... args) {
            error(t, msg, args);
        }

        public void exception(Throwable t, String msg, Object... args) {
            error(t, msg, args);
        }
    }
}
