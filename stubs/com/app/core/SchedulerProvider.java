/*
 * Stand-in for the compress library's scheduler provider (the library is not served): io() runs
 * work on the app's background pool.
 */
package com.app.core;

import java.util.concurrent.Executor;

public class SchedulerProvider {
    public static final SchedulerProvider INSTANCE = new SchedulerProvider();

    public Executor io() {
        return BackgroundExecutor::runOnBackground;
    }
}
