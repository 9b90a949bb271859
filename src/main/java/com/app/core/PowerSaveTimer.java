/*
 * Tracks power saving with one timestamp in shared prefs: startPowerSaving stores the current time
 * and returns a random count, and isPowerSavingExpired checks whether more than five minutes have
 * passed since then.
 */
package com.app.core;

import java.util.Random;

public class PowerSaveTimer {
    private static final long POWER_SAVING_INTERVAL_MS = 5 * 60 * 1000;

    private static final String KEY_LAST_POWER_SAVING_TIME = "key_last_power_saving_time";

    public static int startPowerSaving() {
        SharedPrefs2.putDefaultAndApply(KEY_LAST_POWER_SAVING_TIME, System.currentTimeMillis());
        Random random = new Random();
        // nextInt(10) yields 0 to 9, so the result is 10 to 19.
        return random.nextInt(10) + 10;
    }

    public static boolean isPowerSavingExpired() {
        long lastTime = SharedPrefs2.get(KEY_LAST_POWER_SAVING_TIME, 0L).longValue();
        long currentTime = System.currentTimeMillis();
        // Strictly greater: exactly 5 minutes gives false, 5 minutes and 1 ms gives true; with no
        // stored time the default 0 makes it true.
        return (currentTime - lastTime) > POWER_SAVING_INTERVAL_MS;
    }
}
