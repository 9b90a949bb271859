package com.app.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Whether a runtime permission is granted: isGranted asks the package manager for this process;
 * isRuntimeGranted also asks the app-op behind the permission, which some systems switch off while
 * the permission itself stays granted.
 */
public class PermissionChecker {

    public static boolean isGranted(Context context, String permission) {
        return context != null && permission != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A permission with no app-op, or a system before API 23, counts as granted once isGranted holds.
     */
    public static boolean isRuntimeGranted(Context context, String permission) {
        if (!isGranted(context, permission)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String op = AppOpsManager.permissionToOp(permission);
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (op == null || appOps == null) {
            return true;
        }
        int mode = appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT;
    }
}
