/*
 * Checks whether the app may post notifications and, when it may not, opens the system settings
 * screen where the user can allow them. canHandle picks the check by API level and logs the start
 * and the result. handle uses that check to stop or start a PermissionRequest, process wraps the
 * request in a NotificationTask and executes it, and showOnActivity launches the settings screen
 * for a result.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class NotificationPermission extends ContextualHandler<NotificationTask> {

    public NotificationPermission(Context context) {
        super(context);
    }

    @Override
    public boolean canHandle() {

        PermissionEventLogger.logCheckNotificationStart(context);

        boolean isEnable = false;
        // API 24 and above ask NotificationManager.areNotificationsEnabled; older versions ask
        // AppOpsChecker about OP_POST_NOTIFICATION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isEnable = isNotificationListenersEnabled(context);
        } else {
            isEnable = AppOpsChecker.isOpAllowed(context, "OP_POST_NOTIFICATION");
        }

        if (isEnable) {
            PermissionEventLogger.logCheckNotificationSuccess(context);
        } else {
            PermissionEventLogger.logCheckNotificationFailed(context);
        }
        return isEnable;
    }

    @TargetApi(24)
    private boolean isNotificationListenersEnabled(Context context) {
        NotificationManager manager = context == null ? null : ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        return manager == null ? false : manager.areNotificationsEnabled();
    }

    @Override
    public void handle(PermissionRequest request) {
        if (request == null) {
            return;
        }
        // If permission is granted the request is stopped; if logging or stop throws, the request
        // is started instead, the same outcome as a denied permission.
        if (canHandle()) {
            try {
                PermissionEventLogger.logRequestNotificationSuccess(context);
                request.stop();
            } catch (Exception e) {
                request.start();
            }
        } else {
            PermissionEventLogger.logRequestNotificationFailed(context);
            request.start();
        }

    }

    @Override
    public NotificationTask process(PermissionRequest request) {
        NotificationTask task = new NotificationTask(this);
        task.setRequest(request);
        task.execute();

        return task;
    }

    @Override
    public void showOnActivity(Activity activity, int reqCode) {
        // A negative request code or a missing activity returns without opening any screen.
        if (activity == null || reqCode < 0) {
            return;
        }

        try {
            // API 26 and above open this app's notification settings page; older versions open the
            // app details page. A failure to launch either one is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                activity.startActivityForResult(intent, reqCode);
            } else {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, reqCode);
            }
        } catch (Exception e) {
        }
    }
}
