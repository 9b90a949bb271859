/*
 * Offers static wrappers over android.util.Log that always write under the fixed tag "greenDAO"
 * and return Log's own int result. The level constants hold the same values as Log's priorities,
 * so they can be passed straight to println and isLoggable.
 */
package com.app.core;

import android.util.Log;

public class GreenDaoLog {
    private static final String TAG = "greenDAO";

    /**
     * Values 2 to 7 match Log.VERBOSE through Log.ASSERT.
     */
    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int ERROR = 6;

    public static final int WARN = 5;

    public static final int ASSERT = 7;

    /**
     * Checks the "greenDAO" tag. Log.isLoggable reports INFO and above by default unless the tag's
     * level is set in system properties.
     */
    public static boolean isLoggable( int level) {
        return Log.isLoggable("greenDAO", level);
    }

    /**
     * priority should be one of the level constants; Log rejects values outside its range.
     */
    public static int println( int priority,  String msg) {
        return Log.println(priority, "greenDAO", msg);
    }

    public static int debug( String msg) {
        return Log.d("greenDAO", msg);
    }

    public static int debugWithThrowable( String msg,  Throwable tr) {
        return Log.d("greenDAO", msg, tr);
    }

    public static int errorWithThrowable( String msg,  Throwable tr) {
        return Log.e("greenDAO", msg, tr);
    }

    public static int info( String msg) {
        return Log.i("greenDAO", msg);
    }

    public static int infoWithThrowable( String msg,  Throwable tr) {
        return Log.i("greenDAO", msg, tr);
    }

    public static int verbose( String msg) {
        return Log.v("greenDAO", msg);
    }

    public static int verboseWithThrowable( String msg,  Throwable tr) {
        return Log.v("greenDAO", msg, tr);
    }

    /**
     * Same call as warn.
     */
    public static int warnMessage( String msg) {
        return Log.w("greenDAO", msg);
    }

    /**
     * Logs only the throwable's stack trace, with no message text.
     */
    public static int warnCause( Throwable tr) {
        return Log.w("greenDAO", tr);
    }

    public static int warnWithThrowable( String msg,  Throwable tr) {
        return Log.w("greenDAO", msg, tr);
    }

    public static int warn( String msg) {
        return Log.w("greenDAO", msg);
    }

    /**
     * Returns an empty string for a null throwable.
     */
    public static String getStackTraceString( Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
