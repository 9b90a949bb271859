/*
 * Stand-in for the android-startup library's task runner (com.rousetime.android_startup), which no registry
 * serves. Runs the added tasks once each: a task starts when every task named by its dependenciesByName() has
 * finished; main-thread tasks run on the main looper, the others on a background pool. await() blocks until
 * every task whose waitOnMainThread() is true has finished.
 */
package com.rousetime.android_startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StartupManager {
    private static final String TAG = "StartupManager";

    private final Context context;
    private final List<AndroidStartup<?>> startups;
    private final Map<String, AndroidStartup<?>> byName = new HashMap<>();
    private final Map<String, List<AndroidStartup<?>>> dependents = new HashMap<>();
    private final Map<AndroidStartup<?>, Integer> pending = new HashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountDownLatch awaitLatch;

    private StartupManager(Context context, List<AndroidStartup<?>> startups) {
        this.context = context;
        this.startups = startups;
    }

    public StartupManager start() {
        int waited = 0;
        for (AndroidStartup<?> startup : startups) {
            byName.put(startup.getClass().getName(), startup);
            if (startup.waitOnMainThread()) {
                waited++;
            }
        }
        awaitLatch = new CountDownLatch(waited);
        List<AndroidStartup<?>> ready = new ArrayList<>();
        for (AndroidStartup<?> startup : startups) {
            int count = 0;
            List<String> deps = startup.dependenciesByName();
            if (deps != null) {
                for (String dep : deps) {
                    if (!byName.containsKey(dep)) {
                        throw new IllegalStateException(startup.getClass().getName() + " depends on " + dep + ", which was not added");
                    }
                    List<AndroidStartup<?>> list = dependents.get(dep);
                    if (list == null) {
                        list = new ArrayList<>();
                        dependents.put(dep, list);
                    }
                    list.add(startup);
                    count++;
                }
            }
            pending.put(startup, count);
            if (count == 0) {
                ready.add(startup);
            }
        }
        for (AndroidStartup<?> startup : ready) {
            dispatch(startup);
        }
        return this;
    }

    /** Blocks the caller until the tasks that ask the main thread to wait have finished. */
    public void await() {
        try {
            awaitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void dispatch(final AndroidStartup<?> startup) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    startup.create(context);
                } catch (Throwable t) {
                    Log.e(TAG, startup.getClass().getName() + " failed", t);
                }
                finished(startup);
            }
        };
        if (startup.callCreateOnMainThread()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run.run();
            } else {
                mainHandler.post(run);
            }
        } else {
            pool.execute(run);
        }
    }

    private void finished(AndroidStartup<?> startup) {
        if (startup.waitOnMainThread()) {
            awaitLatch.countDown();
        }
        List<AndroidStartup<?>> next = new ArrayList<>();
        synchronized (pending) {
            List<AndroidStartup<?>> list = dependents.get(startup.getClass().getName());
            if (list != null) {
                for (AndroidStartup<?> dependent : list) {
                    int left = pending.get(dependent) - 1;
                    pending.put(dependent, left);
                    if (left == 0) {
                        next.add(dependent);
                    }
                }
            }
        }
        for (AndroidStartup<?> dependent : next) {
            dispatch(dependent);
        }
    }

    public static final class Builder {
        private final List<AndroidStartup<?>> startups = new ArrayList<>();

        public Builder addStartup(AndroidStartup<?> startup) {
            startups.add(startup);
            return this;
        }

        public StartupManager build(Context context) {
            return new StartupManager(context, startups);
        }
    }
}
