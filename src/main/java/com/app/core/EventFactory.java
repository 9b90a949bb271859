/*
 * Wraps JSON payloads in JsonEvent objects, and each method uses its own fixed integer type code.
 * Single-argument methods pass the caller's JSONObject straight through and return null when it is
 * null. The other methods check their arguments, fill a new JSONObject with putOpt, and format
 * timestamps through DeviceUtils with the two patterns. If building the payload throws, they log
 * the error and return null.
 */
package com.app.core;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EventFactory {

    private static final String TAG = "EventFactory";

    /**
     * These patterns are handed to DeviceUtils.formatTime, so each timestamped event stores its
     * date part and its time-of-day part as two separate fields.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "HH:mm:ss";

    /**
     * Passes data through unchanged with type code 11; like the other single-argument wrappers
     * here, a null payload yields null rather than an event.
     */
    public static JsonEvent createPerformanceEvent(JSONObject data) {
        if (null == data) {
            return null;
        }
        return new JsonEvent(11, data);
    }

    public static JsonEvent createActionEvent(JSONObject data) {
        if (null == data) {
            return null;
        }
        return new JsonEvent(3, data);
    }

    public static JsonEvent createLogEvent(JSONObject data) {
        if (null == data) {
            return null;
        }
        return new JsonEvent(12, data);
    }

    public static JsonEvent createErrorEvent(String tag, String msg, String version, String channel){
        // Only tag, msg and version are checked; channel may be empty or null, and putOpt leaves a
        // key out when its value is null.
        if(StringUtils2.isAnyEmpty(tag, msg, version)) return null;

        JSONObject data = new JSONObject();
        try{
            data.putOpt("tag", tag);
            data.putOpt("msg", msg);
            data.putOpt("msgMD5", Md5Utils2.md5(msg));
            data.putOpt("version", version);
            data.putOpt("channel", channel);

            // One clock reading feeds both date and time, so the two fields cannot straddle
            // midnight the way two separate reads could.
            final long currentMills = System.currentTimeMillis();
            data.putOpt("date", DeviceUtils.formatTime(currentMills, DATE_PATTERN));
            data.putOpt("time", DeviceUtils.formatTime(currentMills, TIME_PATTERN));

            return new JsonEvent(8, data);
        }catch (Throwable e){
            LogFactory.getLogger(TAG).error(e, "createEventError error");
            return null;
        }
    }

    public static JsonEvent createLaunchEndEvent(String sessionId, long launchTimeMills, long launchDurationMills,
                                                 String channel, String version) {
        // A launch time or duration of exactly zero counts as missing; negative values pass this
        // check.
        if (TextUtils.isEmpty(sessionId) || (launchTimeMills == 0)
                || (launchDurationMills == 0)) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            data.putOpt("session_id", sessionId);
            data.putOpt("channel", channel);
            data.putOpt("version", version);
            data.putOpt("date", DeviceUtils.formatTime(launchTimeMills, DATE_PATTERN));
            data.putOpt("time", DeviceUtils.formatTime(launchTimeMills, TIME_PATTERN));
            // toSeconds truncates, so 2500 ms stores 2 and anything under 1000 ms stores 0.
            data.putOpt("duration", (int)TimeUnit.MILLISECONDS.toSeconds(launchDurationMills)); //seconds
            return new JsonEvent(2, data);
        } catch (Throwable t) {
            LogFactory.getLogger(TAG).error(t, "createEventLaunchEnd error");
        }
        return null;
    }

    public static JsonEvent createEvent7(JSONObject data) {
        if (null == data) {
            return null;
        }
        return new JsonEvent(7, data);
    }

    public static JsonEvent createLaunchStartEvent(String sessionId, long launchTimeMills,
                                                   String channel, String version) {
        // Unlike the end event, no duration is required here.
        if (TextUtils.isEmpty(sessionId) || launchTimeMills == 0) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            data.putOpt("session_id", sessionId);
            data.putOpt("channel", channel);
            data.putOpt("version", version);

            // Date and time come from launchTimeMills, matching the launch end event.
            data.putOpt("date", DeviceUtils.formatTime(launchTimeMills, DATE_PATTERN));
            data.putOpt("time", DeviceUtils.formatTime(launchTimeMills, TIME_PATTERN));

            return new JsonEvent(1, data);
        } catch (Throwable t) {
            LogFactory.getLogger(TAG).error(t, "createEventLaunchStart error");
        }
        return null;
    }

    public static JsonEvent createPosClickEvent(String actionId, float left, float top, String version, String channel){
        if(StringUtils2.isAnyEmpty(actionId, version)) return null;

        JSONObject data = new JSONObject();
        try {
            data.putOpt("actionID", actionId);
            data.putOpt("version", version);
            data.putOpt("channel", channel);
            // The coordinates are stored as strings, so 12.5f becomes "12.5", while actionTime is
            // stored as the current epoch milliseconds, a number.
            data.putOpt("left", String.valueOf(left));
            data.putOpt("top", String.valueOf(top));
            data.putOpt("actionTime", System.currentTimeMillis());
            return new JsonEvent(5, data);
        }catch (Throwable e){
            LogFactory.getLogger(TAG).error(e, "createEventPosClick error");
            return null;
        }
    }

    public static JsonEvent createSelfCommitEvent(JSONObject data) {
        if (null == data) {
            return null;
        }
        return new JsonEvent(6, data);
    }

}
