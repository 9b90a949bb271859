/*
 * Checks and requests Android runtime permissions. hasPermissions tests each permission against
 * the current process id and uid, and returns false on the first denial, on null input or on any
 * exception. requestPermissions forwards to the platform request only when canRequestPermissions
 * accepts the caller, which must be a framework Activity or Fragment while
 * DeviceUtils.ENABLE_UPDATES is set. The outcome of a request arrives through the caller's own
 * permission callback, not through this class.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtils {
    /**
     * Logger tag used for both warnings.
     */
    private static final String TAG = "gq0";

    /**
     * Only an android.app Activity or Fragment may request, and only while
     * DeviceUtils.ENABLE_UPDATES is true. With the flag off, a caller of the right type gets the
     * SDK warning.
     */
    private static boolean canRequestPermissions(Object callingContext) {
        boolean isActivity = callingContext instanceof Activity;
        boolean isFragment = callingContext instanceof Fragment;
        boolean sdkSupported = DeviceUtils.ENABLE_UPDATES;

        if ((isFragment || isActivity) && sdkSupported) {
            return true;
        }

        if (isFragment || isActivity) {
            LogFactory.getLogger(TAG).warn("Target SDK needs to be greater than 23");
        } else {
            LogFactory.getLogger(TAG).warn("Caller must be an Activity or a Fragment.");
        }
        return false;
    }

    @TargetApi(23)
    private static void requestPermissionsFor(Object callingContext, String[] permissions, int requestCode) {
        // Any other type is ignored here, but canRequestPermissions has already limited callers to
        // these two.
        if (callingContext instanceof Activity) {
            ((Activity) callingContext).requestPermissions(permissions, requestCode);
        } else if (callingContext instanceof Fragment) {
            ((Fragment) callingContext).requestPermissions(permissions, requestCode);
        }
    }

    /**
     * An empty permissions array never enters the loop and returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }

        try {
            for (String permission : permissions) {
                // Passing this process's own pid and uid makes checkPermission report this app's
                // grants.
                boolean granted = context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The request code comes before the varargs permissions, the reverse of the platform call it
     * forwards to.
     */
    public static void requestPermissions(Object context, int requestCode, String... permissions) {
        if (context == null || permissions == null) {
            return;
        }
        if (canRequestPermissions(context)) {
            requestPermissionsFor(context, permissions, requestCode);
        }
    }
}
