/*
 * Builds per-app usage records for installed apps by merging them with yearly Android usage
 * statistics from the last two years. Each app becomes a GameUseInfo keyed by package name, and
 * matching stats add foreground time and raise the last-used time. A null context returns null,
 * and a null or empty list returns an empty list. Any exception yields an empty list, because
 * results are copied only at the end.
 */
package com.app.core;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;

import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.ui.game.model.GameUseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsageStatsHelper {

    /**
     * 2 × 365 × 24 × 60 × 60 × 1000 = 63,072,000,000 ms. The long literal on the last factor makes
     * the final product long, and leap days are ignored.
     */
    public static final long TWO_YEARS_MILLIS = 2 * 365 * 24 * 60 * 60 * 1000L;

    public static List<GameUseInfo> collectGameUsage(List<InstalledApp> apps, Context context) {
        if (context == null) {
            return null;
        }
        List<GameUseInfo> result = new ArrayList<>();
        if (apps == null || apps.size() == 0) {
            return result;
        }
        try {
            HashMap<String, GameUseInfo> map = new HashMap<>();
            for (InstalledApp app : apps) {
                if (app == null) {
                    continue;
                }
                GameUseInfo info = new GameUseInfo();
                info.mPackageName = app.packageName;
                info.mAppName = app.appName;
                info.mSize = app.size;
                // A duplicate package name keeps only the last app's record.
                map.put(info.mPackageName, info);
            }
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            long startTime = endTime - TWO_YEARS_MILLIS;
            List<UsageStats> list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, startTime, endTime);
            for (UsageStats usageStat : list) {
                if (usageStat == null || TextUtils.isEmpty(usageStat.getPackageName())) {
                    continue;
                }
                GameUseInfo info = map.get(usageStat.getPackageName());
                if (info == null) {
                    continue;
                }
                // A package can appear in several yearly buckets, so foreground times are summed
                // and the latest last-used time is kept.
                info.mTotalTimeInForeground += usageStat.getTotalTimeInForeground();
                info.mLastTimeUsed = Math.max(info.mLastTimeUsed, usageStat.getLastTimeUsed());
            }
            result.addAll(map.values());
            return result;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public static long toHoursRoundedUp(long time) {
        // Divides by 3,600,000 and adds one, so 5,400,000 ms (1.5 h) gives 2 and 1 ms gives 1,
        // while 0 gives 0.
        return time == 0 ? 0 : time / (1000 * 60 * 60) + 1;
    }
}
