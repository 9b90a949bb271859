package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The overlay (draw over other apps) permission and the app's accessibility service.
 */
public class AccessibilityUtils2 {

    public static boolean hasOverlayPermission(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }

    public static boolean canShowOverlays(Context context) {
        return hasOverlayPermission(context);
    }

    public static boolean isPermissionGranted(Context context) {
        return hasOverlayPermission(context);
    }

    public static boolean isEnabled(Context context) {
        return hasOverlayPermission(context);
    }

    /**
     * Opens the overlay permission page for this app.
     */
    public static void requestOverlayPermission(Activity activity) {
        openSettingsPage(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    }

    /**
     * Opens the settings page of the action on this app's entry, or the page itself where the system has
     * no entry page; nothing for a finishing activity.
     */
    public static void openSettingsPage(Activity activity, String action) {
        if (ActivityUtils3.isActivityInvalid(activity)) {
            return;
        }
        Intent intent = new Intent(action, Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Throwable e) {
            try {
                activity.startActivity(new Intent(action));
            } catch (Throwable ignored) {
            }
        }
    }

    public static void requestPermission(Activity activity) {
        requestOverlayPermission(activity);
    }

    public static void applyOverlays(Activity activity) {
        requestOverlayPermission(activity);
    }

    /**
     * True when accessibility is on and one of this app's services is among the enabled ones.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) != 1) {
                return false;
            }
            String services = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (TextUtils.isEmpty(services)) {
                return false;
            }
            String prefix = context.getPackageName() + "/";
            for (String service : services.split(":")) {
                if (service.startsWith(prefix)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static void openAccessibilitySettings(Activity activity) {
        if (ActivityUtils3.isActivityInvalid(activity)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (Throwable ignored) {
        }
    }
}
