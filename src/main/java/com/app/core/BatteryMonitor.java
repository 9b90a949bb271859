package com.app.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the latest battery level from the system's battery broadcasts once registered.
 */
public class BatteryMonitor extends BroadcastReceiver {

    private static volatile BatteryMonitor instance;

    private volatile int batteryLevel = -1;
    private boolean registered;

    public static BatteryMonitor getInstance() {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Starts listening; later calls do nothing. The sticky broadcast gives the level at once.
     */
    public synchronized void register(Application application) {
        if (registered || application == null) {
            return;
        }
        Intent sticky = application.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registered = true;
        if (sticky != null) {
            onReceive(application, sticky);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int percent = toPercent(intent);
            if (percent >= 0) {
                batteryLevel = percent;
            }
        }
    }

    /**
     * The last level seen, in percent; -1 before any broadcast arrived.
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * The current level in percent, read from the sticky broadcast; the last level seen when that
     * fails.
     */
    public int getBatteryPercent(Context context) {
        if (context != null) {
            try {
                Intent sticky = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int percent = sticky == null ? -1 : toPercent(sticky);
                if (percent >= 0) {
                    return percent;
                }
            } catch (Throwable ignored) {
            }
        }
        return batteryLevel;
    }

    private static int toPercent(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level * 100 / scale;
    }
}
