package com.zenretec.library.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.app.core.SharedPrefs2;

/**
 * Sends the user to the ROM's auto-start (self-launch) settings. Android offers no way to read
 * that switch, so it counts as granted once the user has confirmed turning it on.
 */
public class AutoStartGuide {

    private static final String KEY_AUTO_START_CONFIRMED = "key_auto_start_confirmed";

    /** Auto-start managers of the common vendor ROMs, tried in order. */
    private static final ComponentName[] AUTO_START_PAGES = {
            new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.oppo.safe",
                    "com.oppo.safe.permission.startup.StartupAppListActivity"),
            new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.iqoo.secure",
                    "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            new ComponentName("com.meizu.safe",
                    "com.meizu.safe.permission.SmartBGActivity"),
    };

    private static Intent findAutoStartIntent(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        for (ComponentName page : AUTO_START_PAGES) {
            Intent intent = new Intent().setComponent(page);
            if (intent.resolveActivity(pm) != null) {
                return intent;
            }
        }
        return null;
    }

    /**
     * True when this ROM has a known auto-start settings page.
     */
    public static boolean isSupported(Context context) {
        return findAutoStartIntent(context) != null;
    }

    public static boolean isSupported() {
        return isSupported(com.app.core.AppHolder.getContext());
    }

    /**
     * Opens the ROM's auto-start page, or the app's details page when there is none. Returns
     * whether a page was opened.
     */
    public static boolean startAutoStartSetting(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = findAutoStartIntent(context);
        if (intent == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean openAutoStartSettings(Context context) {
        return startAutoStartSetting(context);
    }

    public static boolean startGuide(Context context) {
        return startAutoStartSetting(context);
    }

    public static boolean showGuide(Context context) {
        return startAutoStartSetting(context);
    }

    public static void setAutoStartConfirmed(boolean confirmed) {
        SharedPrefs2.putDefaultAndCommit(KEY_AUTO_START_CONFIRMED, confirmed);
    }

    public static boolean isAutoStartConfirmed() {
        return SharedPrefs2.get(KEY_AUTO_START_CONFIRMED, Boolean.FALSE);
    }

    public static boolean isAutoStartAuthorized() {
        return isAutoStartConfirmed();
    }

    public static boolean hasAutoStartPermission() {
        return isAutoStartConfirmed();
    }

    public static boolean isAutoStartOpened() {
        return isAutoStartConfirmed();
    }
}
