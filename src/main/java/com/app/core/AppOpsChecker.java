package com.app.core;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsChecker {

    public static final String CHECK_OP_METHOD = "checkOpNoThrow";
    public static final String FINE_LOCATION_OP = "OP_FINE_LOCATION";
    public static final String COARSE_LOCATION_OP = "OP_COARSE_LOCATION";
    public static final String SYSTEM_ALERT_WINDOW_OP = "OP_SYSTEM_ALERT_WINDOW";
    public static final String WRITE_EXTERNAL_STORAGE_OP = "OP_WRITE_EXTERNAL_STORAGE";
    public static final String READ_EXTERNAL_STORAGE_OP = "OP_READ_EXTERNAL_STORAGE";
    public static final String READ_PHONE_STATE_OP = "OP_READ_PHONE_STATE";
    public static final String ACCESS_NOTIFICATIONS_OP = "OP_ACCESS_NOTIFICATIONS";
    public static final String CAMERA_OP = "OP_CAMERA";
    public static final String WRITE_SETTINGS_OP = "OP_WRITE_SETTINGS";
    public static final String POST_NOTIFICATION_OP = "OP_POST_NOTIFICATION";

    public static final String REQUEST_INSTALL_PACKAGES_OP = "OP_REQUEST_INSTALL_PACKAGES";
    private static final int fallbackOpCode = 4;

    /**
     * 通过反射调用 AppOpsManager.checkOpNoThrow 判断指定操作是否被允许，出错时视为允许。
     */
    @SuppressLint("NewApi")
    public static boolean isOpAllowed(Context context, String opStr) {
        // Starts as permitted, so a null context, an empty opStr, or any reflection or invocation
        // failure returns true.
        boolean bOpPermitted = true;
        if (context != null && !TextUtils.isEmpty(opStr)) {
            try {
                ApplicationInfo appInfo = context.getApplicationInfo();
                // Missing ApplicationInfo falls back to uid 0.
                int uidApp = appInfo != null ? appInfo.uid : 0;
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // opStr must name a static int field declared on AppOpsManager, such as the
                // constants above. A name this platform lacks throws, and the op then counts as
                // allowed.
                Field f = AppOpsManager.class.getDeclaredField(opStr);
                int opMode = (int) (Integer) f.get(Integer.class);
                Method m = AppOpsManager.class.getMethod(CHECK_OP_METHOD, new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                int appOpsMode = (int)(Integer)m.invoke(appOps, new Object[]{opMode, uidApp, context.getPackageName()});

                // Any mode other than AppOpsManager.MODE_ALLOWED counts as denied,
                // MODE_DEFAULT included.
                if (appOpsMode != AppOpsManager.MODE_ALLOWED) {
                    bOpPermitted = false;
                }
            } catch (Throwable t) {

            }
        }

        return bOpPermitted;
    }
}
