package com.app.core;

/**
 * When the running-memory scan may run again: within the interval after the last speed-up its
 * memory counts as freed, so the scan reports nothing.
 */
public class RamScanConfig {

    /** The key NetworkUtils.setSpeedUpFinishTime stores the end of the last speed-up under. */
    private static final String KEY_SPEED_UP_FINISH_TIME = "key_speed_up_finish_time";

    private static final String KEY_SCAN_INTERVAL_MINUTES = "key_ram_scan_interval_minutes";

    /** The server's default for the memory clean interval (SwitchNewEntity.intervalCleanRam). */
    private static final long DEFAULT_SCAN_INTERVAL_MINUTES = 600L;

    public static long getLastScanTime() {
        return SharedPrefs2.get(KEY_SPEED_UP_FINISH_TIME, 0L);
    }

    public static long getScanIntervalMinutes() {
        return SharedPrefs2.get(KEY_SCAN_INTERVAL_MINUTES, DEFAULT_SCAN_INTERVAL_MINUTES);
    }
}
