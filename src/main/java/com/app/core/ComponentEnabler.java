package com.app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentEnabler
{
    /**
     * True only for the manifest default state. An explicitly enabled component reports false, as
     * does any failure.
     */
    public static boolean isComponentEnabled(Context context, Class<?> cls) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName cn = new ComponentName(context, cls);
            return packageManager.getComponentEnabledSetting(cn) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the component to its manifest state. DONT_KILL_APP keeps the app process running.
     */
    public static void resetComponent(Context context, Class<?> componentClass) {
        try {
            PackageManager pm2 = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, componentClass);
            pm2.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once the setting call returns. Null arguments, a null package manager or any Throwable
     * give false.
     */
    public static boolean setComponentEnabled(Context context, Class<?> cls, boolean enabled) {
        if (context == null || cls == null) {
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ComponentName componentName = new ComponentName(context, cls);
                packageManager.setComponentEnabledSetting(componentName,
                        (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED),
                        PackageManager.DONT_KILL_APP);
                return true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }
}
