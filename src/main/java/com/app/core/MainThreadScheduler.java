package com.app.core;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.annotations.Experimental;

public final class MainThreadScheduler {

    private final Scheduler scheduler;

    private static final AtomicReference<MainThreadScheduler> INSTANCE =
            new AtomicReference<MainThreadScheduler>();

    @SuppressWarnings("deprecation")
    private MainThreadScheduler() {
        // 优先使用插件钩子提供的主线程调度器，没有则使用主线程 Looper
        Scheduler origin = RxPluginHooks.getInstance().getSchedulersHook().getSubscriptionHook();
        // The hook is read only when the instance is built. A later hook change needs reset() to
        // take effect.
        if (origin != null) {

            scheduler = origin;
        } else {
            Looper looper = Looper.getMainLooper();
            scheduler = new LooperScheduler(looper);
        }
    }

    /**
     * Returns a {@link Scheduler} which schedules actions on the given {@link Looper}.
     *
     * @throws NullPointerException if {@code looper} is {@code null}.
     */
    public static Scheduler forLooper(Looper looper) {
        if (looper == null) {
            throw new NullPointerException("looper == null");
        }
        return new LooperScheduler(looper);
    }

    /**
     * Lock-free lazy init. Racing threads may each build an instance, but only the compareAndSet
     * winner is stored. A loser loops and returns the winner, so the constructor must tolerate
     * running more than once.
     */
    private static MainThreadScheduler getInstance() {
        for (; ; ) {
            MainThreadScheduler current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new MainThreadScheduler();
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * A {@code Scheduler} which executes actions on the Android UI thread.
     */
    public static Scheduler mainThread() {
        return getInstance().scheduler;//从 MainThreadScheduler 的单例拿到其中创建的 Scheduler 实例
    }

    /**
     * Resets the cached instance used by {@link #mainThread()}.
     */
    @Experimental
    public static void reset() {
        // Clears the cache so the next mainThread() builds a new instance and rereads the hook.
        INSTANCE.set(null);
    }
}
