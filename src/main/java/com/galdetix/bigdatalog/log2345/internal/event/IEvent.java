package com.galdetix.bigdatalog.log2345.internal.event;

/**
 * One log event: its type number (1 launch start, 2 launch end, 3 action, 5 position click, 6 self commit,
 * 7, 8 error, 9 page usage, 10 page start, 11, 12 log, 101 a serialized record) and whether it can be sent.
 */
public interface IEvent {

    int getEventType();

    boolean isValid();
}
