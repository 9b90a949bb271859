package com.app.core;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;

import com.zenretec.os.applaunch.IAppLaunchCallback;
import com.zenretec.util.monitor.TimerWorkMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Timer callback that reports the current foreground package to every registered
 * IAppLaunchCallback on each scheduled tick.
 */
public class ForegroundAppMonitor implements TimerWorkMonitor.ITimerCallback {

    private ActivityManager activityManager;
    private Context context;
    private List<IAppLaunchCallback> callbacks;

    public ForegroundAppMonitor(Context context) {
        this.context = context;
    }

    private void notifyCallbacks() {
        String packageName;
        // Any error is passed on to callbacks as an empty package name; the notification still
        // happens.
        try {
            packageName = getForegroundPackage();
        } catch (Throwable e) {
            e.printStackTrace();
            packageName = "";
        }

        if (null != callbacks) {
            for (IAppLaunchCallback entry : callbacks) {
                entry.onAppLaunch(packageName);
            }
        }
    }

    @Override
    public void onWorkFinish(boolean finish, Thread thread) {

    }

    @Override
    public void onWorkStart(Thread thread) {
        if (null != callbacks) {
            for (IAppLaunchCallback entry : callbacks) {
                entry.onWorkStart();
            }
        }
    }

    @Override
    public boolean onWorkSchedule(Thread thread) {
        notifyCallbacks();

        // Returns true when the lock should not show and false when it should. Callbacks are
        // notified on every tick either way.
        if (!ShowConditionChecker.shouldShowLock(context)) {
            return true;
        }
        return false;
    }

    /**
     * Null is ignored; a callback added twice is notified twice. The list is created on first add.
     */
    public void addCallback(IAppLaunchCallback callback) {
        if (null != callback) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            callbacks.add(callback);
        }
    }

    public void reset() {

    }

    public String getForegroundPackage() {
        String pkgName = "";
        if (context == null) {
            return pkgName;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long endTime = System.currentTimeMillis();
        UsageEvents.Event event = new UsageEvents.Event();
        // 只需查当前，因此只查询最近一秒
        long beginTime  = endTime - 1000L;
        UsageEvents events = usageStatsManager.queryEvents(beginTime, endTime);
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkgName = event.getPackageName();
            }
        }

        if (!TextUtils.isEmpty(pkgName)) {
            return pkgName;
        } else {
            return "";
        }
    }

}
