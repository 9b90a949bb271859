/*
 * Gathers the permission checks, settings screens and foreground-app detection behind a floating
 * window. The two check methods require both the draw-over-apps permission and usage-stats access,
 * then send an action intent to the core service class. Foreground detection reads the last day of
 * usage stats, orders them by last use and picks the newest app whose last event was a move to
 * foreground; isTopAppLauncher matches that package against the home-screen apps.
 */
package com.app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class FloatWindowUtil {

    public static final String ACTION_CHECK_SHOW_FLOAT_WINDOW_TIP = "action_check_show_float_window_tip";
    public static final String ACTION_CHECK_START_FLOAT_WINDOW = "action_check_start_float_window";
    private static final String TAG = "FloatUtil";
    /**
     * Passed to startActivityForResult so the caller's onActivityResult can tell which settings
     * screen returned; they are not final.
     */
    public static int REQUEST_CODE_OVERLAY_PERMISSION = 100;
    public static int REQUEST_CODE_USAGE_ACCESS = 101;

    /**
     * Delegates to the usage-stats access check; the draw-over-apps permission is tested by
     * canDrawOverlays.
     */
    public static boolean hasOverlayPermission() {
        return UsageAccessChecker.hasUsageStatsPermission();
    }

    /**
     * Whether the user left the floating ball switched on (the same switch the float window
     * manager reads before showing it).
     */
    public static boolean isFloatWindowOpened() {
        // Defaults to true when the preference was never written.
        return CleanPrefs2.getBoolean2(AppHolder.getContext(), "float_window_open", true);
    }

    public static void requestOverlayPermission(Activity activity) {
        // The settings screen opens only while the permission is missing, so no result arrives
        // when it is already granted.
        if (!canDrawOverlays(activity)) {
            Intent uIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            activity.startActivityForResult(uIntent, REQUEST_CODE_OVERLAY_PERMISSION);
        }
    }

    public static void checkShowFloatWindowTip() {
        LogUtil.log(TAG, "checkShowFloatWindowTip");
        try {
            // Nothing is sent unless both checks pass; any exception is printed and swallowed, so
            // callers get no failure signal.
            if (canDrawOverlays(AppHolder.getContext()) && hasOverlayPermission()) {
                Intent serviceIntent = new Intent(AppHolder.getContext(), AppProxyManager.getInstance().getCoreServiceClass());
                serviceIntent.setAction("action_check_show_float_window_tip");
                ServiceLauncher.startService(AppHolder.getContext(), serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gate and error handling as checkShowFloatWindowTip, with the start action instead.
     */
    public static void checkStartFloatWindow() {
        try {
            if (canDrawOverlays(AppHolder.getContext()) && hasOverlayPermission()) {
                Intent serviceIntent = new Intent(AppHolder.getContext(), AppProxyManager.getInstance().getCoreServiceClass());
                serviceIntent.setAction("action_check_start_float_window");
                ServiceLauncher.startService(AppHolder.getContext(), serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestUsageAccess(Activity activity) {
        // Uses the usage-stats check, so the usage access screen opens only while that access is
        // missing.
        if (!hasOverlayPermission()) {
            activity.startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), REQUEST_CODE_USAGE_ACCESS);
        }
    }

    private static List<String> getLauncherPackages() {
        List<String> homeList = new ArrayList<>();
        // Every activity that handles the HOME intent, which gives the installed launchers.
        List<ResolveInfo> reList = AppHolder.getContext().getPackageManager().queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo re : reList) {
            LogUtil.trace(TAG, "Launcher lst contains:" + re.activityInfo.packageName);
            homeList.add(re.activityInfo.packageName);
        }
        // Appending the system package means getTopRunningApp's fallback value "android" counts as
        // a launcher.
        homeList.add("android");
        return homeList;
    }

    public static String getTopPackageFromStats(List<UsageStats> stats) {
        String topActivity = null;
        if (stats != null) {
            // Keyed by last-used time; two entries with the same time collide and the later one in
            // the list wins.
            TreeMap<Long, UsageStats> mySortedMap = new TreeMap<>();
            long saTime = System.currentTimeMillis();
            for (UsageStats usageStats : stats) {
                mySortedMap.put(Long.valueOf(usageStats.getLastTimeUsed()), usageStats);
            }
            LogUtil.trace(TAG, "mySortedMap cost:" + (System.currentTimeMillis() - saTime));
            if (!mySortedMap.isEmpty()) {
                Iterator it = mySortedMap.navigableKeySet().descendingIterator();
                Field lastEventField = null;
                // Walk from the most recently used app and take the first whose hidden last event is
                // MOVE_TO_FOREGROUND
                while (it.hasNext()) {
                    UsageStats recentStats = mySortedMap.get(it.next());
                    if (recentStats == null) {
                        break;
                    } else if (lastEventField == null) {
                        try {
                            // Looked up once and reused; getField sees only public fields, and a
                            // failed lookup stops the loop so the fallback below applies.
                            lastEventField = UsageStats.class.getField("mLastEvent");
                        } catch (NoSuchFieldException e) {
                            break;
                        }
                    }
                    try {
                        // Example: if the newest entry's last event went to background and the
                        // next newest is MOVE_TO_FOREGROUND, the second package is returned.
                        if (lastEventField.getInt(recentStats) == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            topActivity = recentStats.getPackageName();
                            break;
                        }
                    } catch (IllegalAccessException e) {
                        break;
                    }
                }
                // Fall back to the most recently used app
                if (topActivity == null) {
                    // Reached when nothing matched or reflection failed; lastKey cannot throw
                    // because the map is non-empty here.
                    UsageStats latestStats = mySortedMap.get(mySortedMap.lastKey());
                    if (latestStats != null) {
                        topActivity = latestStats.getPackageName();
                    }
                }
            }
        }
        return topActivity;
    }

    public static String getTopRunningApp() {
        // Returned when the usage stats service is unavailable or reports no stats.
        String topActivity = "android";
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) AppHolder.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (mUsageStatsManager != null) {
            long ts = System.currentTimeMillis();
            // Interval 4 is INTERVAL_BEST; the window covers the last 86,400,000 ms, or 24 hours.
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(4, ts - 86400000L, ts);
            LogUtil.trace(TAG, "Running app number : " + stats.size());
            if (!stats.isEmpty()) {
                topActivity = getTopPackageFromStats(stats);
            }
            LogUtil.trace(TAG, "top running app is : " + topActivity);
        }
        return topActivity;
    }

    public static boolean canDrawOverlays(Context context) {
        if (!Settings.canDrawOverlays(context)) {
            return false;
        }
        return true;
    }

    public static boolean isTopAppLauncher() {
        ((ActivityManager) AppHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        List<String> homeList = getLauncherPackages();
        if (homeList.size() > 0) {
            return homeList.contains(getTopRunningApp());
        }
        return false;
    }
}
