package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

/**
 * The device's activation as the log server confirmed it: one record per SIM (imsi), stored in the
 * common log store. An events commit the server accepted activates the device; the first activation
 * makes it a new user. The throttles say how long a repeated activation report or new-user mark waits.
 */
public final class ActiveStatsManager {

    private static final String KEY_ACTIVE_RECORD = "active_record";

    private static volatile int actThrottleSeconds;
    private static volatile int newThrottleSeconds;

    private ActiveStatsManager() {
    }

    public static class ActiveRecord implements IJsonAble {
        public String imsi;
        public boolean activated;
        public long activateTime;
        public long firstActivateTime;
    }

    public static void setActThrottleSeconds(int seconds) {
        actThrottleSeconds = Math.max(0, seconds);
    }

    public static void setNewThrottleSeconds(int seconds) {
        newThrottleSeconds = Math.max(0, seconds);
    }

    public static ActiveRecord getOrCreateRecord(Context context, String imsi) {
        IPrefAccessor prefs = PrefAccessorFactory.get(context);
        ActiveRecord record = prefs == null ? null : prefs.getJsonAbleObject(KEY_ACTIVE_RECORD, ActiveRecord.class);
        if (record == null || !TextUtils.equals(record.imsi, imsi)) {
            record = new ActiveRecord();
            record.imsi = imsi;
        }
        return record;
    }

    public static void saveRecord(Context context, ActiveRecord record) {
        IPrefAccessor prefs = PrefAccessorFactory.get(context);
        if (prefs != null && record != null) {
            prefs.putJsonAbleObject(KEY_ACTIVE_RECORD, record);
        }
    }

    private static ActiveRecord loadRecord(Context context) {
        IPrefAccessor prefs = PrefAccessorFactory.get(context);
        return prefs == null ? null : prefs.getJsonAbleObject(KEY_ACTIVE_RECORD, ActiveRecord.class);
    }

    /**
     * Activated, and the last activation lies within the activation throttle (today when none is set).
     */
    public static boolean isActivatedToday(Context context) {
        ActiveRecord record = loadRecord(context);
        if (record == null || !record.activated) {
            return false;
        }
        return isRecent(record.activateTime, actThrottleSeconds);
    }

    /**
     * First activated within the new-user throttle (today when none is set).
     */
    public static boolean isNewUser(Context context) {
        ActiveRecord record = loadRecord(context);
        if (record == null || record.firstActivateTime <= 0) {
            return false;
        }
        return isRecent(record.firstActivateTime, newThrottleSeconds);
    }

    /**
     * The time lies within the last throttleSeconds, or today when no throttle is set.
     */
    private static boolean isRecent(long time, long throttleSeconds) {
        long now = System.currentTimeMillis();
        if (throttleSeconds > 0) {
            return now - time < throttleSeconds * 1000L;
        }
        String pattern = "yyyy-MM-dd";
        return TextUtils.equals(DeviceUtils.formatTime(now, pattern), DeviceUtils.formatTime(time, pattern));
    }

    /**
     * The server took a commit: the device counts as activated now; its interval values, when valid, set
     * the throttles.
     */
    public static void applyConfig(Context context, ActivateConfig config) {
        if (context == null || config == null || !config.isSuccess()) {
            return;
        }
        ActiveRecord record = loadRecord(context);
        if (record == null) {
            record = new ActiveRecord();
        }
        long now = System.currentTimeMillis();
        record.activated = true;
        record.activateTime = now;
        if (record.firstActivateTime <= 0) {
            record.firstActivateTime = now;
        }
        saveRecord(context, record);
        ActivateConfig.AdConfig data = config.getData();
        if (data != null && data.isValid()) {
            setActThrottleSeconds(data.getNaiSeconds());
            setNewThrottleSeconds(data.getDisplayDuration());
        }
    }
}
