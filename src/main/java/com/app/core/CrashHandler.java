/*
 * Acts as an uncaught-exception handler that remembers the stack trace of the last crash in shared
 * preferences, sets a repeat flag when the same trace comes back, and then hands the exception to
 * whatever handler was the thread default when this object was built. Before handing it on, it
 * attaches the current activity stack dump as a suppressed throwable. Certain null pointer
 * exceptions are wrapped first.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zenretec.os.crash.MarketNullPointerException;

/**
 * 异常捕获
 *
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 实例计数器
     */
    public static int instanceCount = 0;

    /**
     * 异常重复记录
     */
    public static final String CRASH_REPEAT_PREFS = "com.melrevik.sp.crash_repeat";
    /**
     * 控制异常重复记录的Key
     */
    public static final String KEY_CRASH_RESET = "com.melrevik.sp.key.crash_reset";


    private static final String TAG = "CrashHandlerWrapper";

    private static final String CRASH_PREFS = "com.melrevik.sp.crash";

    /**
     * 上次报错的原因，用于判断是否重复报错
     */
    private static final String KEY_CRASH_LAST = "com.melrevik.sp.key.crash_last";

    private Thread.UncaughtExceptionHandler defaultHandler;

    private SharedPreferences crashPrefs;
    private SharedPreferences repeatPrefs;

    public CrashHandler() {
        // Counts every construction, shared across all instances.
        instanceCount++;
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Without a captured default handler the crash is neither recorded nor passed on.
        if (defaultHandler != null) {
            if (crashPrefs == null) {
                crashPrefs = AppContextHolder.getContext().getSharedPreferences(CRASH_PREFS, Context.MODE_PRIVATE);
            }
            // Crashes are compared by full trimmed stack trace text; the stored text defaults to
            // empty on the first crash.
            String preCrash = crashPrefs.getString(KEY_CRASH_LAST, "");
            String crashStr = Log.getStackTraceString(e).trim();
            if (preCrash.equals(crashStr)) {
                if (repeatPrefs == null) {
                    repeatPrefs = AppContextHolder.getContext().getSharedPreferences(CRASH_REPEAT_PREFS, Context.MODE_PRIVATE);
                }
                // A repeat of the same trace only sets the reset flag; the stored trace is left as
                // it is.
                repeatPrefs.edit().putBoolean(KEY_CRASH_RESET, true).commit();
            } else {
                crashPrefs.edit().putString(KEY_CRASH_LAST, crashStr).commit();
            }
            String dump = ApplicationUtils.dumpActivityStack();
            if (!TextUtils.isEmpty(crashStr)) {
                // Only null pointer exceptions whose trace mentions the checked package prefix are
                // wrapped, with the original kept as the cause.
                if (crashStr.contains("com.melrevik") && (e instanceof NullPointerException)) {
                    e = new MarketNullPointerException("MarketNullPointerException", e);
                }
            }
            // The dump rides along as a suppressed throwable, so the default handler sees it with
            // the crash.
            e.addSuppressed(new Throwable(dump));
            defaultHandler.uncaughtException(t, e);
        }
    }
    
}
