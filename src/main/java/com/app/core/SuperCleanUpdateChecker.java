/*
 * Reads another app's package info through the application context. When that package's last
 * update time is later than NetworkUtils' stored first-launch time, it calls both NetworkUtils
 * reset methods. A null package manager or package info returns early, and every Throwable, such
 * as a missing package, is silently ignored.
 */
package com.app.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SuperCleanUpdateChecker {
    private static final String TAG = "Magician." + "MALike";

    public static void checkUpdate() {
        try {
            PackageInfo packageInfo;
            PackageManager mPackageManager = AppContextHolder.getContext().getPackageManager();
            if (mPackageManager == null) {
                return;
            }
            packageInfo = mPackageManager.getPackageInfo("com.clean" + ".super", 16384);
            if (packageInfo == null) {
                return;
            }
            long lastUpdateTime = packageInfo.lastUpdateTime;
            long lastLaunchTime = NetworkUtils.getFirstLaunchWhenLaunchTime();
            if (lastUpdateTime > lastLaunchTime) {
                NetworkUtils.resetFirstLaunchWhenLaunchTime();
                NetworkUtils.resetLaunchTimes();
            }
        } catch (Throwable th) {
        }
    }
}
