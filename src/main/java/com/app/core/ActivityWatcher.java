/*
 * Tracks how long the app spends in the foreground. onForeground starts a timer when no activity
 * is tracked and then holds the latest activity through a weak reference. onBackground, called for
 * that same activity, clears the reference and adds the elapsed time to both an in-memory total
 * and a total persisted in preferences. The two getTotalForegroundMillis overloads add the
 * still-running period to one of those totals. All state is static, so every caller shares one
 * tracking session.
 */
package com.app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;

import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.lang.ref.WeakReference;

public class ActivityWatcher {
    private static final String FOREGROUND_TOTAL_KEY = "foreground_total_millis";
    private static final String TAG = "g60";
    private static long accumulatedMillis;
    /**
     * Weak so the tracked activity can still be garbage-collected; once it is, isInForeground
     * reports false and getForegroundComponent returns null even though onBackground never ran.
     */
    private static WeakReference<Activity> foregroundActivityRef;
    private static long foregroundStartMillis;

    public static ComponentName getForegroundComponent() {
        WeakReference<Activity> weakReference = foregroundActivityRef;
        if (weakReference == null) {
            return null;
        }
        Activity activity = weakReference.get();
        if (activity != null) {
            return activity.getComponentName();
        }
        return null;
    }

    private static IPrefAccessor getPrefs(Context context) {
        return PrefAccessorFactory.get(context);
    }

    public static long getTotalForegroundMillis() {
        long total = accumulatedMillis;
        // Adds the running period only while a live activity is tracked and a start time exists;
        // e.g. accumulated 5000 ms, start 10000, now 12500 gives 7500.
        return (!isInForeground() || foregroundStartMillis <= 0) ? total : total + (SystemClock.elapsedRealtime() - foregroundStartMillis);
    }

    public static long getTotalForegroundMillis(Context context) {
        // Reads the persisted total, which survives process restarts, unlike accumulatedMillis,
        // which starts at zero in each process.
        long stored = getPrefs(context).getLong("foreground_total_millis", 0L);
        return (!isInForeground() || foregroundStartMillis <= 0) ? stored : stored + (SystemClock.elapsedRealtime() - foregroundStartMillis);
    }

    public static boolean isInForeground() {
        WeakReference<Activity> weakReference = foregroundActivityRef;
        return (weakReference == null || weakReference.get() == null) ? false : true;
    }

    private static void addForegroundTime(Context context, long elapsed) {
        // Ignores a null context and non-positive durations; the preference update reads then
        // writes, so the stored total grows by exactly elapsed on each call.
        if (context == null || elapsed <= 0) {
            return;
        }
        accumulatedMillis += elapsed;
        IPrefAccessor prefs = getPrefs(context);
        long storedTotal = prefs.getLong("foreground_total_millis", 0L);
        prefs.putLong("foreground_total_millis", storedTotal + elapsed);
    }

    public static void onForeground(Activity activity) {
        // Only the first activity of a foreground period starts the timer; a later onForeground
        // while a reference is still set just swaps the tracked activity and keeps the original
        // start time.
        if (foregroundActivityRef == null) {
            LogFactory.getLogger(TAG).info("to foreground");
            foregroundStartMillis = SystemClock.elapsedRealtime();
        }
        foregroundActivityRef = new WeakReference<>(activity);
    }

    public static void onBackground(Activity activity) {
        WeakReference<Activity> weakReference = foregroundActivityRef;
        // Only the activity that is currently tracked may end the foreground period
        if (weakReference == null || weakReference.get() != activity) {
            return;
        }
        LogFactory.getLogger(TAG).info("to background");
        foregroundActivityRef = null;
        long startMillis = foregroundStartMillis;
        // The start time is not cleared here; the next period's first onForeground overwrites it,
        // and the guard skips adding when no start was ever recorded.
        if (startMillis > 0) {
            addForegroundTime(activity, SystemClock.elapsedRealtime() - startMillis);
        }
    }
}
