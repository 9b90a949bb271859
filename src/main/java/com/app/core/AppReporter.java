/*
 * Sends ANR and crash reports through a cached log client and records matching analytics events.
 * reportAnr always forwards the ANR text when the client exists. reportCrash reports at most once
 * per minute, judged by a crash time saved through DayUtils before each report.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.concurrent.TimeUnit;

/**
 * 崩溃信息上报类
 */
public class AppReporter {
    private static final String TAG = "AppReporter";

    /**
     * 上次异常上报时间的key
     */
    private static final String CRASH_REPORT_TIME_KEY = "crash_report_time";

    private static final String APP_TYPE = "app";
    private static final String APP_ANR_TYPE = "app_anr";

    /**
     * Defaults to 0 when nothing is stored, so the first crash is always outside the one-minute
     * window.
     */
    private static long getLastCrashTime(Context context) {
        return DayUtils.of(context).getLong(CRASH_REPORT_TIME_KEY, 0);
    }

    public static void reportAnr(Context context, String anr) {
        if (context == null || TextUtils.isEmpty(anr)) return;
        Logger2.forTag(TAG).info("reportANR: %s", anr);
        ILog2345Client ABACUSEngine = ClientRegistry.initCachedClient(context);
        if (ABACUSEngine != null) {
            ABACUSEngine.reportError(APP_ANR_TYPE, anr);
        }
        Analytics.logEvent(context, "app_log_anr");
    }

    public static void reportCrash(Context context, Throwable throwable) {
        if (context == null || throwable == null) return;
        final IClientImpl ABACUSEngine = ClientRegistry.initCachedClient(context);
        if (ABACUSEngine == null) return;
        final long lastCrashTime = getLastCrashTime(context);
        final long now = System.currentTimeMillis();
        //异常上报距离上次异常上报不超过1分钟则不上报
        if (Math.abs(now - lastCrashTime) < TimeUnit.MINUTES.toMillis(1)) {
            Logger2.forTag(TAG).info("距离上次异常未超过一分钟，不上报");
            return;
        }

        //记录此次崩溃时间
        saveCrashTime(context, now);

        Analytics.logThrowable(context, throwable);

        ABACUSEngine.reportError(APP_TYPE, throwable);
        // Sends at once rather than waiting for batching, since the process may be about to die.
        ABACUSEngine.flushAndSendNow();
    }

    private static void saveCrashTime(Context context, long crashTime) {
        DayUtils.of(context).putLong(CRASH_REPORT_TIME_KEY, crashTime);
    }
}
