/*
 * Reads and changes the enabled state of this app's own components through PackageManager.
 * isComponentEnabled combines the runtime setting with the manifest value, resetComponent hands
 * control back to the manifest, and setComponentEnabled forces a state. Both writers pass
 * DONT_KILL_APP so the running process stays alive. Caught exceptions are printed rather than
 * thrown.
 */
package com.app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ComponentEnabler
{
    /**
     * True when the component is explicitly enabled, or left in its default state and enabled in
     * the manifest. Any failure reports false.
     */
    public static boolean isComponentEnabled(Context context, Class<?> cls) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName cn = new ComponentName(context, cls);
            int state = packageManager.getComponentEnabledSetting(cn);
            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                return true;
            }
            // Any other state, such as disabled or disabled by the user, reports false without
            // consulting the manifest.
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                return false;
            }
            return isEnabledInManifest(packageManager, cn);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isEnabledInManifest(PackageManager pm, ComponentName cn) throws PackageManager.NameNotFoundException {
        // MATCH_DISABLED_COMPONENTS keeps components that are disabled in the manifest in these
        // lists, so the matching entry is found and its own flag decides.
        PackageInfo info = pm.getPackageInfo(cn.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS
                        | PackageManager.GET_PROVIDERS | PackageManager.MATCH_DISABLED_COMPONENTS);
        ComponentInfo[][] groups = {info.activities, info.services, info.receivers, info.providers};
        for (ComponentInfo[] group : groups) {
            // A group is null when the package declares no component of that kind.
            if (group == null) {
                continue;
            }
            for (ComponentInfo ci : group) {
                if (cn.getClassName().equals(ci.name)) {
                    return ci.isEnabled();
                }
            }
        }
        // A class that appears in none of the four groups counts as disabled.
        return false;
    }

    public static void resetComponent(Context context, Class<?> componentClass) {
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, componentClass);
            // DEFAULT drops any runtime override, so isComponentEnabled falls back to the manifest
            // value afterwards.
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
                // True means the request was issued; false covers null arguments, a missing
                // PackageManager or any thrown error.
                return true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }
}
