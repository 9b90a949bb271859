/*
 * Runs tasks on one shared background thread. The HandlerThread is started in the static
 * initializer when the class first loads, and a Handler is bound to its looper. post and
 * postDelayed queue runnables there, so tasks run one at a time in queue order. getLooper exposes
 * the same looper to callers that build their own handlers.
 */
package com.app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class WorkerThreadHelper {

    private static final HandlerThread workerThread = new HandlerThread("Log2345_Worker"); // 线程
    private static final Handler workerHandler;

    static {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static Looper getLooper() {
        return workerThread.getLooper();
    }



    /**
     * 在工作线程中运行
     */
    public static void post(Runnable runnable) {

        if (workerHandler != null) {
            workerHandler.post(runnable);
        }
    }

    /**
     * 在工作线程中运行,并且延时.
     * @param runnable 任务
     * @param delayMillis 延迟时间.
     */
    public static void postDelayed(Runnable runnable , long delayMillis) {
        // A null runnable is dropped here, while post passes whatever it gets straight to the
        // handler.
        if (workerHandler != null && runnable != null) {
            workerHandler.postDelayed(runnable,delayMillis);
        }
    }


}
