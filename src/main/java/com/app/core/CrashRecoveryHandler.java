/*
 * Handles an uncaught exception by logging it, asking CrashRecoveryHelper whether the app was
 * recreated, reporting the crash and pausing 500 ms. It then either finishes every tracked
 * activity or forwards to the previous default handler, and finally kills the process. getInstance
 * keeps one shared instance, built from the first context passed in.
 */
package com.app.core;

import android.content.Context;
import android.os.Process;

import com.galdetix.bigdatalog.log2345.ILog2345Client;

public class CrashRecoveryHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "xn";

    private static final String CRASH_TIME_KEY = "crash_report_time";
    private static CrashRecoveryHandler instance;
    /** 默认异常处理器 */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    CrashRecoveryHandler(Context context) {
        this.context = context;
        // Captured at construction, so forwarding goes to whatever handler was the process default
        // at that moment.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * 获取实例
     */
    public static CrashRecoveryHandler getInstance(Context context) {
        // Created lazily and without synchronization; once it exists, later calls ignore their
        // context argument.
        if (instance == null) {
            instance = new CrashRecoveryHandler(context);
        }
        return instance;
    }

    private void reportRecoveryStart(Context context) {
        // 上报数据
        Logger2.tag(TAG).w("reportRecoveryStart");
        ILog2345Client client = ClientRegistry.initCachedClient(context);
        if (client == null) return;
        client.onEvent("log2345 crash recovery start success");
    }
    
    private void forwardToDefaultHandler(Thread t, Throwable e) {
        if (defaultHandler == null) {
            return;
        }
        defaultHandler.uncaughtException(t, e);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // With a null thread or throwable nothing is reported and the process is not killed.
        if (t == null || e == null) {
            return;
        }
        Logger2.tag(TAG).e(e, "捕获异常，thread=%s", t.getName());
        Context context = CrashRecoveryHandler.this.context;

        // 异常信息处理
        boolean reCreated = CrashRecoveryHelper.tryRecover(context, e);

        // 恢复上报
        if (reCreated) {
            reportRecoveryStart(context);
        }

        // 上报崩溃日志
        AppReporter.reportCrash(context, e);

        // 等待500毫秒, 让上报有时间完成
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        // Only one of the two paths runs: a recreated app skips the default handler, and both
        // paths then reach killProcess.
        if (reCreated) {
            // finish掉 所有 activity
            ActivityTracker tracker = AppStarter.getListener();
            if (tracker != null) {
                tracker.finishAllActivities();
            }
        } else {
            // 直接传递给默认处理器
            forwardToDefaultHandler(t, e);
        }

        // 杀死本进程
        Process.killProcess(Process.myPid());
    }
}
