package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

/**
 * Stored values of the app's usage days: prepare() counts a new local day the first time the app is
 * used on a calendar day; the count goes into the log header. of() is the store for the arrive report,
 * crash report times and hot-app lists.
 */
public final class DayUtils {

    private static final String PREFS_NAME = "log2345_day";
    private static final String KEY_LAST_DAY = "last_day";
    private static final String KEY_LOCAL_DAY_COUNT = "local_day_count";

    private DayUtils() {
    }

    public static IPrefAccessor of(Context context) {
        return PrefAccessorCache.getPrefAccessor(context, PREFS_NAME);
    }

    public static void prepare(Context context) {
        IPrefAccessor prefs = of(context);
        if (prefs == null) {
            return;
        }
        String today = DeviceUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        if (!TextUtils.equals(today, prefs.getString(KEY_LAST_DAY, null))) {
            prefs.putString(KEY_LAST_DAY, today);
            prefs.putInt(KEY_LOCAL_DAY_COUNT, prefs.getInt(KEY_LOCAL_DAY_COUNT, 0) + 1);
        }
    }

    public static int getLocalDay(Context context) {
        IPrefAccessor prefs = of(context);
        return prefs == null ? 0 : prefs.getInt(KEY_LOCAL_DAY_COUNT, 0);
    }

    public static void setLocalDayCount(Context context, int count) {
        IPrefAccessor prefs = of(context);
        if (prefs != null) {
            prefs.putInt(KEY_LOCAL_DAY_COUNT, count);
        }
    }
}
