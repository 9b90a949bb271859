package com.app.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Static tag-and-message logging for the app's pages and services, written to the Android log.
 * Calls without a tag log under "Logger". writeLog appends a text block to a log file.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    public static Logger2 getLogger(String tag) {
        return Logger2.getLogger(tag);
    }

    private static String text(Object message) {
        if (message instanceof Throwable) {
            return Log.getStackTraceString((Throwable) message);
        }
        return String.valueOf(message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, text(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, text(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, text(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, text(message));
    }

    public static void log(String message) {
        Log.d(DEFAULT_TAG, text(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, text(message));
    }

    public static void log(String tag, String message, Throwable t) {
        Log.d(tag, text(message), t);
    }

    public static void logMessage(String message) {
        Log.i(DEFAULT_TAG, text(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, text(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, text(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, text(message));
    }

    public static void warn(String message) {
        Log.w(DEFAULT_TAG, text(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, text(message));
    }

    public static void e(String tag, Object message) {
        Log.e(tag, text(message));
    }

    public static void error(String tag, Object message) {
        Log.e(tag, text(message));
    }

    public static void logError(String tag, Throwable t) {
        Log.e(tag, text(t));
    }

    public static void logException(String tag, Throwable t) {
        Log.e(tag, text(t));
    }

    /**
     * Appends the text and a line break to dir/fileName, creating the folder when needed. A
     * missing folder or name, or a write error, leaves only an error line in the Android log.
     */
    public static void writeLog(String tag, String text, String dir, String fileName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(tag, "writeLog: cannot create " + dir);
            return;
        }
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(new File(folder, fileName), true), StandardCharsets.UTF_8)) {
            writer.write(text == null ? "null" : text);
            writer.write("\r\n");
        } catch (IOException e) {
            Log.e(tag, "writeLog: " + e.getMessage());
        }
    }
}
