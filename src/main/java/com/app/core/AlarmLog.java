/*
 * Static logging facade over android.util.Log that stays silent until setDebugEnabled(true) is
 * called. Output goes under the fixed tag, or under that tag plus the caller's tag in brackets, so
 * tag "Scan" logs as "AliveSdk[Scan]". Null messages are dropped, except in the two Throwable
 * overloads that check the throwable instead.
 */
package com.app.core;

import android.util.Log;

public class AlarmLog {

    private static final String ENABLED_TAG = "AliveSdk";

    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void i(String tag, String msg) {
        if (debugEnabled && msg != null)
            Log.i(ENABLED_TAG + "[" + tag + "]", msg);
    }

    public static void i(String msg) {
        if (debugEnabled && msg != null)
            Log.i(ENABLED_TAG, msg);
    }

    /**
     * Behaves exactly like i(tag, msg).
     */
    public static void iTagged(String tag, String msg) {
        if (debugEnabled && msg != null)
            Log.i(ENABLED_TAG + "[" + tag + "]", msg);
    }

    public static void d(String msg) {
        if (debugEnabled && msg != null)
            Log.d(ENABLED_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debugEnabled && msg != null)
            Log.d(ENABLED_TAG + "[" + tag + "]", msg);
    }

    public static void v(String msg) {
        if (debugEnabled && msg != null)
            Log.v(ENABLED_TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (debugEnabled && msg != null)
            Log.v(ENABLED_TAG + "[" + tag + "]", msg);
    }

    public static void w(String msg) {
        if (debugEnabled && msg != null)
            Log.w(ENABLED_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (debugEnabled && msg != null)
            Log.w(ENABLED_TAG + "[" + tag + "]", msg);
    }

    public static void e(String msg) {
        if (debugEnabled && msg != null)
            Log.e(ENABLED_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (debugEnabled && msg != null)
            Log.e(ENABLED_TAG + "[" + tag + "]", msg);
    }

    public static void e(String msg, Throwable tr) {
        // Only the throwable's message text is logged, not its stack trace. A null msg logs that
        // text alone; otherwise the two are joined with no separator, so "read failed" and "EOF"
        // give "read failedEOF".
        if (debugEnabled && tr != null)
            Log.e(ENABLED_TAG, msg == null ? tr.getMessage() : msg + tr.getMessage());
    }

    /**
     * Unlike e(msg, tr), this overload needs a non-null msg and passes thr on to Log.e, which
     * appends the stack trace.
     */
    public static void e(String tag, String msg, Throwable thr) {
        if (debugEnabled && msg != null)
            Log.e(ENABLED_TAG + "[" + tag + "]", msg, thr);
    }

    public static void e(Throwable tr) {
        if (debugEnabled && tr != null)
            Log.e(ENABLED_TAG, tr.getMessage());
    }

}
