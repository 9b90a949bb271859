package com.app.core;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * A logger bound to one tag, for the statistics and startup code. Messages are String.format
 * patterns; a pattern that does not fit its arguments is logged as it stands, followed by the
 * arguments. Verbose and debug lines are written only while debug logging is on (it is off in
 * release builds); info, warn and error lines always are.
 */
public class Logger2 {

    private static volatile boolean debugEnabled = false;

    private final String tag;

    private Logger2(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public static Logger2 getLogger(String tag) {
        return new Logger2(tag);
    }

    public static Logger2 tag(String tag) {
        return new Logger2(tag);
    }

    public static Logger2 forTag(String tag) {
        return new Logger2(tag);
    }

    public static Logger2 withTag(String tag) {
        return new Logger2(tag);
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isEnabled() {
        return debugEnabled;
    }

    static String format(String message, Object... args) {
        if (message == null) {
            message = "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            StringBuilder builder = new StringBuilder(message);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }

    private void write(int priority, Throwable t, String message, Object... args) {
        if (priority < Log.INFO && !debugEnabled) {
            return;
        }
        String text = format(message, args);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, text);
    }

    public void log(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public void v(String message, Object... args) {
        write(Log.VERBOSE, null, message, args);
    }

    public void verbose(String message, Object... args) {
        write(Log.VERBOSE, null, message, args);
    }

    public void d(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public void debug(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public void i(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public void info(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public void w(String message, Object... args) {
        write(Log.WARN, null, message, args);
    }

    public void warn(String message, Object... args) {
        write(Log.WARN, null, message, args);
    }

    public void e(String message, Object... args) {
        write(Log.ERROR, null, message, args);
    }

    public void e(Throwable t, String message, Object... args) {
        write(Log.ERROR, t, message, args);
    }

    public void error(String message, Object... args) {
        write(Log.ERROR, null, message, args);
    }

    public void error(Throwable t, String message, Object... args) {
        write(Log.ERROR, t, message, args);
    }
}
