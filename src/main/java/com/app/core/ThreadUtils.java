package com.app.core;

/**
 * The thread helpers of {@link BackgroundExecutor} under the name part of the code uses, plus
 * delayed background work and plain main-thread posting.
 */
public class ThreadUtils extends BackgroundExecutor {

    /**
     * The delay is kept on the main thread's queue; the task itself then runs in the background.
     */
    public static void runOnBackgroundDelayed(final Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        MAIN_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnBackground(task);
            }
        }, delayMillis);
    }

    /**
     * Always queues the task on the main thread, so it runs after the current message.
     */
    public static void post(Runnable task) {
        if (task != null) {
            MAIN_HANDLER.post(task);
        }
    }
}
