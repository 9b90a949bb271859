/*
 * Stores the time of the last privacy-trace clean in preferences and turns the time elapsed since
 * then into a random delay bucket.
 */
package com.app.core;

import java.util.concurrent.TimeUnit;

public class PrivacyTraceCleaner {

    /**
     * 上一次清除隐私痕迹时间
     */
    private static final String KEY_LAST_CLEAN_TIME = "key_time_last_clean_privacy_traces";

    /**
     * 获取上一次清除隐私痕迹时间
     *
     * @return 上一次清除的时间戳 {@code 0L} 未清除过
     */
    public static long getLastCleanTime() {
        return PreferencesUtils.getValue(KEY_LAST_CLEAN_TIME, 0L);
    }

    /**
     * 根据距上一次清除的时长，在对应区间内取随机值
     */
    public static int getRandomCleanDelay() {
        long lastCleanTime = getLastCleanTime();
        // If no clean was ever saved, lastCleanTime is 0 and duration is the full epoch offset, so
        // the 15 to 20 bucket applies.
        long duration = System.currentTimeMillis() - lastCleanTime;
        int min, max;
        if (duration <= TimeUnit.HOURS.toMillis(4)) {
            min = 3;
            max = 5;
        } else if (duration <= TimeUnit.HOURS.toMillis(24)) {
            min = 5;
            max = 10;
        } else if (duration <= TimeUnit.HOURS.toMillis(48)) {
            min = 10;
            max = 15;
        } else {
            min = 15;
            max = 20;
        }
        // Both bounds are inclusive. With min 5 and max 10, Math.random() * 6 + 5 lies in [5, 11),
        // and the cast truncates it to 5 through 10.
        return (int) (Math.random() * (max - min + 1) + min);
    }

    /**
     * 保存上一次清除隐私痕迹时间
     */
    public static void saveLastCleanTime() {
        PreferencesUtils.commitValue(KEY_LAST_CLEAN_TIME, System.currentTimeMillis());
    }
}
