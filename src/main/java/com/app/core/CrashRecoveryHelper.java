package com.app.core;

import android.content.Context;
import android.content.Intent;

import com.galdetix.bigdatalog.log2345.internal.crash.Log2345RecoveryActivity;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

/**
 * Tells a crash loop from a single crash: a crash within ProcessChecker.getThreshold() seconds of the
 * previous one opens the recovery page (in its own process, since this one is killed next), which wipes
 * the app's data.
 */
public final class CrashRecoveryHelper {

    private static final String KEY_LAST_CRASH_TIME = "recovery_last_crash_time";

    private CrashRecoveryHelper() {
    }

    public static boolean tryRecover(Context context, Throwable throwable) {
        if (context == null) {
            return false;
        }
        IPrefAccessor prefs = DayUtils.of(context);
        long now = System.currentTimeMillis();
        long last = prefs.getLong(KEY_LAST_CRASH_TIME, 0);
        prefs.putLong(KEY_LAST_CRASH_TIME, now);
        if (last <= 0 || now - last > ProcessChecker.getThreshold() * 1000L) {
            return false;
        }
        prefs.remove(KEY_LAST_CRASH_TIME);
        try {
            Intent intent = new Intent(context, Log2345RecoveryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger2.getLogger("CrashRecoveryHelper").e(e, "start recovery page");
            return false;
        }
    }
}
