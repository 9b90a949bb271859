/*
 * Wraps an IEvent as a serialized payload plus its numeric type and a source string, so it can be
 * stored as a BigDataEvent and later rebuilt through EventCodec.
 */
package com.app.core;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

/**
 * 用于存储事情，首先我们的事件必须是可以被序列化的
 */
public class EventRecord extends BigDataEvent {
    String source;
    String payload;
    int eventType;

    public static EventRecord create(String source, IEvent event) {
        // Returns null rather than a partial record when the source is empty or EventCodec rejects
        // the event.
        if (StringUtils2.isAnyEmpty(source) || !EventCodec.isValidEvent(event)) {
            return null;
        }

        EventRecord eventRecord = new EventRecord();
        eventRecord.source = source;
        eventRecord.eventType = event.getEventType();
        eventRecord.payload = EventCodec.serializeEvent(event);

        return eventRecord;
    }

    public String getSource() {
        return source;
    }


    @Override
    public int getEventType() {
        // Reports the fixed type 101 for the wrapper itself; the wrapped event's own type stays in
        // eventType and is used by toEvent.
        return 101;
    }

    @Override
    public boolean isValid() {
        return !StringUtils2.isAnyEmpty(source, payload) && eventType > 0;
    }

    public BigDataEvent toEvent() {
        // Returns null for an empty payload or a non-positive type rather than asking EventCodec
        // to decode them.
        if (TextUtils.isEmpty(payload) || eventType <= 0) {
            return null;
        }

        return EventCodec.createEvent(payload, eventType);
    }
}
