/*
 * Reports which packages from a filter list are installed, along with how many installed apps are
 * third-party, and refreshes that filter list from a remote call once seven days have passed.
 * getHotAppInfo gets the list from getFilterPkgs, which prefers the stored list and falls back to
 * a bundled string array, then scans the installed packages. The report and the filter list both
 * stay in static fields for the life of the process, so a list saved later by
 * updateFilterPkgsIfNeed has no effect on a report or list that is already cached.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galdetix.bigdatalog.R;
import com.galdetix.bigdatalog.log2345.annotations.Nullable;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HotAppFilter {

    private static final String TAG = "pa0";
    private static final String HOT_APP_PACKAGES_KEY = "hot_app_packages";
    private static final String UPDATE_TIME_KEY = "hot_app_update_timemillis";
    private static final long UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(7);

    private static AppUsageReport cachedResult;
    private static List<String> cachedFilterPkgs;

    @Nullable
    public static AppUsageReport getHotAppInfo(Context context) {
        if (context == null) {
            return null;
        }
        // When crash reporting is off, null is returned before the cache or any package scan is
        // touched.
        if (!ProcessChecker.isCrashReportEnabled()) {
            return null;
        }
        // The first report built is reused by every later call and is never cleared in this class.
        if (cachedResult != null) {
            return cachedResult;
        }

        List<String> filterPkgs = getFilterPkgs(context);
        if (CollectionUtils3.isEmptyList(filterPkgs)) {
            Logger2.getLogger(TAG).info("filterPkgs is empty");
            return null;
        }

        List<PackageInfo> packageInfoList = PackageScanner.getAllPackages(context);
        if (CollectionUtils3.isEmptyList(packageInfoList)) {
            return null;
        }

        context.getPackageManager();
        int thirdPartyAppCount = 0;
        List<AppUsageReport.AppInfo2> appInfoList = new ArrayList<>();
        // Example: 50 installed packages, of which 30 are third-party and 2 appear in the filter
        // list, give a report with 2 apps and a count of 30; a match is recorded whether or not it
        // is third-party.
        for (PackageInfo packageInfo : packageInfoList) {
            if (PackageScanner.isThirdPartyApp(packageInfo.applicationInfo)) {
                thirdPartyAppCount += 1;
            }
            String packageName = packageInfo.packageName;
            if (filterPkgs.contains(packageName)) {
                appInfoList.add(new AppUsageReport.AppInfo2(packageName));
            }
        }

        cachedResult = AppUsageReport.create(appInfoList, thirdPartyAppCount);
        return cachedResult;
    }

    private static void fetchAndUpdate(Context context) {
        Logger2.getLogger(TAG).info("fetchAndUpdate");
        ApiResponse2 apiResponse2 = ApiCaller.getResponse();
        // A failed call or an empty item list leaves both the stored list and the update time as
        // they were, so the next updateFilterPkgsIfNeed call tries again.
        if (apiResponse2 != null && apiResponse2.isSuccess()) {
            Logger2.getLogger(TAG).info("请求成功： %s", apiResponse2);
            List<String> pkgs = apiResponse2.getItems();
            if (CollectionUtils3.isEmptyList(pkgs)) {
                return;
            }
            saveFilterPkgs(context, pkgs);
        }
    }

    private static List<String> getFilterPkgs(Context context) {
        // An empty cached list is not reused and triggers another read from preferences.
        if (CollectionUtils3.isNotEmptyList(cachedFilterPkgs)) {
            return cachedFilterPkgs;
        }

        IPrefAccessor prefs = DayUtils.of(context);
        List<String> appPackages = prefs.getStrList(HOT_APP_PACKAGES_KEY);
        if (CollectionUtils3.isEmptyList(appPackages)) {
            appPackages = Arrays.asList(
                    context.getResources().getStringArray(R.array.log2345_hot_apps_filter_packages));
        }
        cachedFilterPkgs = appPackages;
        return appPackages;
    }

    private static boolean isUpdateDue(Context context) {
        IPrefAccessor prefs = DayUtils.of(context);
        long updateTime = prefs.getLong(UPDATE_TIME_KEY, 0);
        // With the default of 0 the first check is due. Math.abs also makes a stored time more
        // than seven days in the future count as due.
        return (Math.abs(System.currentTimeMillis() - updateTime) > UPDATE_INTERVAL);
    }

    public static void updateFilterPkgsIfNeed(Context context) {
        // Exceptions from the check or the remote call are logged and not rethrown to the caller.
        try {
            if (isUpdateDue(context)) {
                fetchAndUpdate(context);
            }
        } catch (Exception e) {
            Logger2.getLogger(TAG).error(e, "updateFilterPkgsIfNeed occur error");
        }
    }

    private static void saveFilterPkgs(Context context, List<String> packages) {
        if (context == null || CollectionUtils3.isEmptyList(packages)) {
            return;
        }
        final IPrefAccessor prefs = DayUtils.of(context);
        prefs.putStrList(HOT_APP_PACKAGES_KEY, packages);
        // The timestamp is written only after a non-empty list has been saved, which restarts the
        // seven-day interval.
        prefs.putLong(UPDATE_TIME_KEY, System.currentTimeMillis());

    }

}
