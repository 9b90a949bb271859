/*
 * Gives each monitored permission or activity-lifecycle situation its own static method, which
 * passes the caller's context and a fixed lowercase event name to logEvent. The public static
 * fields copy the device brand, SDK level, manufacturer and model from Build when the class is
 * initialized.
 */
package com.app.core;

import android.content.Context;
import android.os.Build;

public class ActivityEventLogger {
    /**
     * These fields are public and not final, so any caller can overwrite them after class
     * initialization.
     */
    public static String BRAND = Build.BRAND;

    public static int SDK_INT = Build.VERSION.SDK_INT;

    public static String MANUFACTURER = Build.MANUFACTURER;

    public static String MODEL = Build.MODEL;

    public static void logEvent(Context context, String event) {

    }

    public static void logActivityBackDestroy(Context context) {
        logEvent(context, "activitybackdestroy");
    }

    public static void logActivityNotStop(Context context) {
        logEvent(context, "activitynotstop");
    }

    public static void logCanDrawOverlaysFailed(Context context) {
        logEvent(context, "candrawoverlaysfailed");
    }

    public static void logCheckPermissionOp(Context context) {
        logEvent(context, "checkpermissionop");
    }

    public static void logDestroyOvertime(Context context) {
        logEvent(context, "destroyovertime");
    }

    public static void logCheckPermissionResult(Context context) {
        logEvent(context, "checkpermissionresult");
    }

    public static void logPermissionResumeTwice(Context context) {
        logEvent(context, "onpermissionresumetwice");
    }

    public static void logRomCheckFailed(Context context) {
        logEvent(context, "romcheckfailed");
    }

    public static void logStartFloatSettingFailed(Context context) {
        logEvent(context, "startfloatsettingfailed");
    }

    public static void logStartPermissionActivity(Context context) {
        logEvent(context, "startpermissionactivity");
    }

    public static void logStartPermissionFailed(Context context) {
        logEvent(context, "startpermissionfailed");
    }

    /**
     * The event name is the fixed prefix plus the caller's reason, so reason "timeout" yields
     * "strickcheckfailed_timeout". A null reason becomes the text "null" through string
     * concatenation.
     */
    public static void logStrictCheckFailed(Context context, String reason) {
        logEvent(context, "strickcheckfailed_" + reason);
    }

    public static void logStartPermissionSettingFailed(Context context) {
        logEvent(context, "startpermissionsettingfailed");
    }

}
