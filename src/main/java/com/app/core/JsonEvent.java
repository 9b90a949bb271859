package com.app.core;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An event whose content is one JSON object, sent as it is; its type says which upload takes it.
 * The object is kept as text so the event can be stored and rebuilt.
 */
public class JsonEvent extends BigDataEvent {

    int type;
    String data;

    JsonEvent() {
    }

    public JsonEvent(int type, JSONObject data) {
        this.type = type;
        this.data = data == null ? null : data.toString();
    }

    @Override
    public int getEventType() {
        return type;
    }

    @Override
    public boolean isValid() {
        return type > 0 && !TextUtils.isEmpty(data);
    }

    /**
     * The event's content, or null when it is not a JSON object.
     */
    public JSONObject toJson() {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }
}
