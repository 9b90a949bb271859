/*
 * Records the start and outcome of permission checks and requests as named events, covering
 * runtime permissions, notifications, the notification listener and the window permission. Every
 * method ends in trackEvent, which writes the name to PermissionLog and then sends it to
 * WlbStatistic's app client for the context, if there is one. Nothing is recorded while the static
 * enabled flag is false. Runtime methods for a single permission build the name from a fixed
 * prefix plus the permission with its leading android.permission. part removed. The list methods
 * call those once per entry.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.util.List;

public class PermissionEventLogger {
    /**
     * Defaults to false, so every method here does nothing until some caller sets it true. Runtime
     * methods check it first to skip building the name, and trackEvent checks it again.
     */
    public static boolean enabled;

    /**
     * This pattern repeats in every runtime method for a single permission. replaceFirst treats
     * its first argument as a regular expression, so each dot matches any character; for
     * android.permission.CAMERA the event becomes epermission_checkRuntimeStart_CAMERA. A null
     * permission throws inside the try, the exception is swallowed, and nothing is logged.
     */
    public static void logCheckRuntimeStart(Context context, String permission) {
        if (enabled) {
            try {
                trackEvent(context, "epermission_checkRuntimeStart_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void logCheckNotificationFailed(Context context) {
        trackEvent(context, "epermission_checkNotificationFailed");
    }

    public static void logCheckNotificationListenerFailed(Context context) {
        trackEvent(context, "epermission_checkNotificationListenerFailed");
    }

    public static void logCheckNotificationListenerStart(Context context) {
        trackEvent(context, "epermission_checkNotificationListenerStart");
    }

    public static void logCheckNotificationListenerSuccess(Context context) {
        trackEvent(context, "epermission_checkNotificationListenerSuccess");
    }

    public static void logCheckNotificationSuccess(Context context) {
        trackEvent(context, "epermission_checkNotificationSuccess");
    }

    public static void logCheckNotificationStart(Context context) {
        trackEvent(context, "epermission_checkNotificationStart");
    }

    public static void logCheckRuntimeFailed(Context context, String permission) {
        if (enabled) {
            try {
                trackEvent(context, "epermission_checkRuntimeFailed_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null list is skipped here. If the list holds duplicates, each copy logs its own event.
     */
    public static void logCheckRuntimeFailedList(Context context, List<String> permissions) {
        if (enabled && permissions != null) {
            for (String permission : permissions) {
                logCheckRuntimeFailed(context, permission);
            }
        }
    }

    public static void logCheckRuntimeSuccess(Context context, String permission) {
        if (enabled) {
            try {
                trackEvent(context, "epermission_checkRuntimeSuccess_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void logCheckRuntimeSuccessList(Context context, List<String> permissions) {
        if (enabled && permissions != null) {
            for (String permission : permissions) {
                logCheckRuntimeSuccess(context, permission);
            }
        }
    }

    public static void logCheckWindowFailed(Context context) {
        trackEvent(context, "epermission_checkWindowFailed");
    }

    public static void logCheckWindowSuccess(Context context) {
        trackEvent(context, "epermission_checkWindowSuccess");
    }

    public static void logCheckWindowStart(Context context) {
        trackEvent(context, "epermission_checkWindowStart");
    }

    public static void logRequestNotificationFailed(Context context) {
        trackEvent(context, "epermission_requestNotificationFailed");
    }

    public static void logRequestNotificationListenerFailed(Context context) {
        trackEvent(context, "epermission_requestNotificationListenerFailed");
    }

    public static void logRequestNotificationListenerSuccess(Context context) {
        trackEvent(context, "epermission_requestNotificationListenerSuccess");
    }

    public static void logRequestNotificationListenerStart(Context context) {
        trackEvent(context, "epermission_requestNotificationListenerStart");
    }

    public static void logRequestNotificationStart(Context context) {
        trackEvent(context, "epermission_requestNotificationStart");
    }

    /**
     * Unlike the check list methods, the request list methods do not test for null. A null list
     * throws NullPointerException when enabled is true; when it is false, the list is never
     * touched.
     */
    public static void logRequestRuntimeStartList(Context context, List<String> permissions) {
        if (enabled) {
            for (String permission : permissions) {
                logRequestRuntimeStart(context, permission);
            }
        }
    }

    public static void logRequestRuntimeFailed(Context context, String permission) {
        if (enabled) {
            try {
                trackEvent(context, "epermission_requestRuntimeFailed_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void logRequestNotificationSuccess(Context context) {
        trackEvent(context, "epermission_requestNotificationSuccess");
    }

    public static void logRequestRuntimeFailedList(Context context, List<String> permissions) {
        if (enabled) {
            for (String permission : permissions) {
                logRequestRuntimeFailed(context, permission);
            }
        }
    }

    public static void logRequestRuntimeStart(Context context, String permission) {
        if (enabled) {
            try {
                trackEvent(context, "epermission_requestRuntimeStart_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void logRequestRuntimeSuccessList(Context context, List<String> permissions) {
        if (enabled) {
            for (String permission : permissions) {
                logRequestRuntimeSuccess(context, permission);
            }
        }
    }

    public static void logRequestRuntimeSuccess(Context context, String permission) {
        if (enabled) {
            try {
                trackEvent(context, "epermission_requestRuntimeSuccess_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void logRequestWindowFailed(Context context) {
        trackEvent(context, "epermission_requestWindowFailed");
    }

    public static void logRequestWindowSuccess(Context context) {
        trackEvent(context, "epermission_requestWindowSuccess");
    }

    public static void logRequestWindowStart(Context context) {
        trackEvent(context, "epermission_requestWindowStart");
    }

    /**
     * Drops the event when enabled is false, the context is null, or the name is null or empty.
     * The log line is written before the client lookup, so it still appears when getAppClient
     * returns null and the event is not sent.
     */
    public static void trackEvent(Context context, String eventName) {
        if (enabled && context != null && !TextUtils.isEmpty(eventName)) {
            PermissionLog.w(eventName);
            IWlbClient iWlbClient = WlbStatistic.getAppClient(context);
            if (iWlbClient != null) {
                iWlbClient.onEvent(eventName);
            }
        }
    }
}
