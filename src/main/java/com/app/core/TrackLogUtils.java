/*
 * Static helpers for JSON log payloads. getTrackList pulls non-empty strings from extraData.track
 * under a given key. isSourceFrom72 tests the payload's "sourceFrom" field, and logIfSourceFrom72
 * uses it to queue a LogEvent. isHandledType tests one byte of IntPacker's packing of an int.
 */
package com.app.core;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackLogUtils {
    public static ArrayList<String> getTrackList(String json, String trackType) {
        ArrayList<String> trackArrayList = new ArrayList<>();
        // Empty input gives an empty list, never null.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(trackType)) {
            return trackArrayList;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject extraData = jsonObject.optJSONObject("extraData");
            if (extraData != null) {
                JSONObject track = extraData.optJSONObject("track");
                if(track != null) {
                    JSONArray happenCheck = track.optJSONArray(trackType);
                    if (happenCheck != null) {
                        for (int i = 0; i < happenCheck.length(); i++) {
                            String url = happenCheck.getString(i);
                            // Empty entries are skipped, so the list may be shorter than the JSON
                            // array.
                            if (!TextUtils.isEmpty(url)) {
                                trackArrayList.add(url);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackArrayList;
    }

    public static boolean isHandledType(int type) {
        boolean handled = false;
        byte[] bytes = IntPacker.toBytes(type);
        // Returns true only when the packed array is non-null and its element at index 1 is 72.
        if (bytes != null) {
            if (bytes[1] == 72) {
                handled = true;
            }
        }
        return handled;
    }

    public static boolean isSourceFrom72(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt yields 0 when the field is missing or not numeric, so those payloads return
            // false.
            return jsonObject.optInt("sourceFrom") == 72;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void logIfSourceFrom72(String json) {
        if (isSourceFrom72(json)) {
            // A matching payload is queued raw with logType 2. Other payloads are silently
            // ignored.
            LogEvent logEvent = new LogEvent();
            logEvent.json = json;
            logEvent.logType = 2;
            LogCenter.getInstance().putLogToQueue(logEvent);
        }
    }

}
