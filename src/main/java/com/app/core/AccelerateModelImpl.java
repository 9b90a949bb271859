/*
 * Stores two kinds of timestamps in the "acc_memory" SharedPreferences store: a fixed key for the
 * previous acceleration time, and caller-chosen keys for info-show times. Reads give 0 when the
 * store is missing or the key is absent.
 */
package com.app.core;

import android.content.SharedPreferences;

import com.zenretec.util.notificationmanage.residentnotification.model.AccelerateModel;

public class AccelerateModelImpl implements AccelerateModel {
    private static final String PREFS_MEMORY = "acc_memory";

    private SharedPreferences preferences = SharedPrefs.getPreferences(PREFS_MEMORY);

    private static final String KEY_TIME = "acc_time";

    AccelerateModelImpl() {
    }

    private long readLong(String key) {
        if (preferences != null) {
            return preferences.getLong(key, 0);
        } else {
            return 0L;
        }
    }

    private boolean writeTime(String key, long when) {
        // A negative time means "now", so callers can pass -1 to stamp the current clock.
        if (when < 0) {
            when = System.currentTimeMillis();
        }
        // commit() writes synchronously and reports success; false also covers a missing store.
        return preferences != null && preferences.edit().putLong(key, when).commit();
    }

    @Override
    public long getInfoShowTime(String together) {
        return readLong(together);
    }

    @Override
    public long getPreviousAccTime() {
        return readLong(KEY_TIME);
    }

    @Override
    public boolean setInfoShowTime(String together, long time) {
        return writeTime(together, time);
    }

    @Override
    public boolean setPreviousAccTime(long time) {
        return writeTime(KEY_TIME, time);
    }
}
