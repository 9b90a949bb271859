/*
 * Kills the background processes of apps the user selected in a junk list. killBackgroundApps
 * matches each running process's package to a selected InstalledAppAndRAM entry by UID. It kills
 * the process only when the package is a user app, is not this app, and is not in the filter list
 * loaded from resources. killBackgroundApp wraps a single entry in a list and goes through the
 * same path.
 */
package com.melrevik.libclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;

import java.util.ArrayList;
import java.util.List;

public class BackgroundProcessKiller {

    /**
     * Starting filter list; each call to killBackgroundApps replaces it with the filter_packnames
     * resource array, and this static field is shared by all callers.
     */
    private static String[] filterPackages = {"com.android.lockscreen2345", "com.service.usbhelper.service.HelperService"};


    /**
     * True when any selected InstalledAppAndRAM child has the given UID, so apps sharing a UID all
     * match. Other child types are ignored.
     */
    private static boolean isUidSelected(List<JunkChild> children, int uid) {
        for (JunkChild child : children) {
            if (child instanceof InstalledAppAndRAM) {
                InstalledAppAndRAM app = (InstalledAppAndRAM) child;
                if (app.getSelect() == 1 && uid == app.app.uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts an app as a user app when it lacks the system flag, or when it is a system app that
     * has been updated. Example: FLAG_SYSTEM alone gives false; FLAG_SYSTEM plus
     * FLAG_UPDATED_SYSTEM_APP gives true; a null info gives false.
     */
    public static boolean isUserApp(ApplicationInfo ai) {
        return ai != null
                && (((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) ||
                ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0));
    }

    private static String getDefaultInputMethodPackage(Context context) {
        String defaultPackage = "";
        List<InputMethodInfo> inputInfo;
        String currentId;
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputInfo = inputManager.getEnabledInputMethodList();
            currentId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        int size = inputInfo == null ? 0 : inputInfo.size();
        for (int i = 0; i < size; i++) {
            InputMethodInfo item = inputInfo.get(i);
            if (item.getId().equals(currentId)) {
                defaultPackage = item.getPackageName();
                break;
            }
        }
        return defaultPackage;
    }

    /**
     * An empty or null name is never filtered. Otherwise the match is exact, so a process name
     * with a suffix after a colon does not match its package.
     */
    private static boolean isFilteredPackage(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;

        for (String pack : filterPackages) {
            if (pack.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns early for a null context, a null or empty child list, or a missing ActivityManager.
     */
    public static void killBackgroundApps(Context context, List<JunkChild> children) {
        if (context == null || children == null || children.size() == 0) {
            return;
        }
        filterPackages = context.getResources().getStringArray(R.array.filter_packnames);

        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        String ownPackageName = context.getPackageName();

        if (apps != null) {
            for (ActivityManager.RunningAppProcessInfo app : apps) {
                // The process name is used as a package name. If getPackageInfo throws, for
                // instance for a process name that is not a package, the catch skips that process.
                if (app != null && app.processName != null  &&  app.processName.length() > 0) {
                    String name = app.processName;
                    try {
                        ApplicationInfo info = pm.getPackageInfo(name, 0).applicationInfo;
                        if (info != null && isUidSelected(children,info.uid) && isUserApp(info)
                                && (!name.equals(ownPackageName)) && !isFilteredPackage(name)) {
                            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
                            // permission and kills only processes the system treats as killable.
                            am.killBackgroundProcesses(name);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Wraps one entry so that the same checks apply. The entry must have select 1, or nothing is
     * killed.
     */
    public static void killBackgroundApp(Context context, InstalledAppAndRAM info) {
        List<JunkChild> children = new ArrayList<>();
        children.add(info);
        killBackgroundApps(context, children);
    }
}
