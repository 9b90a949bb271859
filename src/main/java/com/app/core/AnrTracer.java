/*
 * Confirms that the system has flagged this process as not responding, then captures the stacks of
 * all threads and reports both. startTrace polls ActivityManager's error-state list for up to the
 * timeout. Only if a matching entry appears does it dump the stacks, wrap them with that entry in
 * an AnrTraceInfo and pass the JSON to AppReporter. A single shared instance holds the application
 * context.
 */
package com.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.anr.ITrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnrTracer implements ITrace {
    private static final String TAG = "ANRTrace";
    /**
     * Polling window. With the 500 ms interval this gives 10000 / 500 = 20, and the do-while then
     * runs 21 polls with a sleep after each, so a miss takes about 10.5 seconds.
     */
    private static final long ANR_TIMEOUT_MS = 10 * 1000;
    private static final long POLL_INTERVAL_MS = 500;
    /**
     * Per-thread cap counted in characters of the built stack text, not in frames.
     */
    private static final long MAX_STACK_SIZE = 20 * 1000;
    private static AnrTracer instance;
    private Context appContext;

    private AnrTracer(Context context) {
        // Keeps the application context rather than the caller's, since the static instance
        // outlives any single component.
        appContext = context.getApplicationContext();
    }

    public static Map<String, String> dumpAllThreadStacks(long maxStackSize) {
        Map<String, String> threadStacks = new HashMap<>();
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        Thread mainThread = Looper.getMainLooper().getThread();
        // Makes sure the main thread appears in the dump even if the snapshot lacks it.
        if (!allStackTraces.containsKey(mainThread)) {
            allStackTraces.put(mainThread, mainThread.getStackTrace());
        }
        for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
            StringBuilder stackBuilder = new StringBuilder();
            for (StackTraceElement e : entry.getValue()) {
                // The limit is tested before each append, so the text can exceed maxStackSize by
                // one frame line before the cut marker is added. A value of zero or less turns the
                // cut off.
                if (maxStackSize > 0 && stackBuilder.length() >= maxStackSize) {
                    stackBuilder.append("\n[Stack over limit size :");
                    stackBuilder.append(maxStackSize);
                    stackBuilder.append(" , has been cut!]");
                    break;
                } else {
                    stackBuilder.append(e.toString());
                    stackBuilder.append("\n");
                }
            }
            // Keys combine name and id, so a thread "worker" with id 42 becomes "worker(42)", and
            // two threads with the same name do not overwrite each other.
            String threadName = entry.getKey().getName() + "(" + entry.getKey().getId() + ")";
            threadStacks.put(threadName, stackBuilder.toString());
        }
        return threadStacks;
    }

    private static ActivityManager.ProcessErrorStateInfo findAnrStateInfo(Context context, long timeoutMs) throws Throwable {
        if (context == null) {
            return null;
        }
        // A negative timeout becomes 0, which still yields one poll because the loop is a
        // do-while.
        timeoutMs = Math.max(timeoutMs, 0);
        long totalDetectCount = timeoutMs / POLL_INTERVAL_MS;
        long detectCount = 0;
        Logger.getLogger(TAG).log("findANRStateInfo start");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        do {
            Logger.getLogger(TAG).log("finding count:" + detectCount);
            try {
                List<ActivityManager.ProcessErrorStateInfo> errorState = activityManager.getProcessesInErrorState();
                if (null != errorState) {
                    for (ActivityManager.ProcessErrorStateInfo info : errorState) {
                        // An entry counts only if it is marked not responding, belongs to this
                        // process's pid and has a non-empty long message. Anything else keeps the
                        // loop polling.
                        if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                            if (info.pid == android.os.Process.myPid()) {
                                if (!TextUtils.isEmpty(info.longMsg)) {
                                    Logger.getLogger(TAG).log("found");
                                    return info;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // A failing query is treated as a miss, and polling goes on.
                e.printStackTrace();
            }
            // An interrupt during the sleep escapes as InterruptedException, which startTrace
            // turns into false.
            Thread.sleep(POLL_INTERVAL_MS);
            detectCount++;
        } while (detectCount <= totalDetectCount);
        Logger.getLogger(TAG).log("findANRStateInfo finished with no system anr info");
        return null;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static synchronized AnrTracer getInstance(Context context) {
        if (instance == null) {
            instance = new AnrTracer(context);
        }
        return instance;
    }

    private void reportAnr(AnrTraceInfo errorInfo) {
        Logger.getLogger(TAG).log(errorInfo.toString());
        AppReporter.reportAnr(appContext, errorInfo.toJson());
    }

    @Override
    public boolean startTrace() {
        ActivityManager.ProcessErrorStateInfo errorStateInfo;
        try {
            // Blocks the calling thread for up to about 10.5 seconds while polling.
            errorStateInfo = findAnrStateInfo(appContext, ANR_TIMEOUT_MS);
        } catch (Throwable e) {
            return false;
        }
        if (errorStateInfo == null) {
            Logger.getLogger(TAG).log("not found anrStateInfo");
            return false;
        }
        // Stacks are taken only after the system has confirmed the not-responding state.
        Map<String, String> traceStacks = dumpAllThreadStacks(MAX_STACK_SIZE);
        if (traceStacks == null || traceStacks.size() == 0) {
            Logger.getLogger(TAG).log("not found traceStacks");
            return false;
        }
        AnrTraceInfo broughtAnrInfo = new AnrTraceInfo(traceStacks, errorStateInfo);
        reportAnr(broughtAnrInfo);
        return true;
    }
}
