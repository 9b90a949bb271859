/*
 * String keys for a push event's type and position, plus the event type name pushevent.
 */
package com.app.core;

public class PushEventKeys {
    public static final String EVENT_TYPE_KEY_NAME = "pushevent";
    public static final String KEY_EVENT_TYPE = "key_event_type";
    public static final String KEY_EVENT_POSITION = "key_event_position";
}
