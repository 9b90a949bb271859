package com.galdetix.bigdatalog.log2345.internal.client.ability;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

/**
 * Takes a client's events, stores them and has them committed.
 */
public interface IEventDispatcher {

    void addEvent(IEvent event);

    void flushAndSendNow();

    void sendNow();

    void startCommit();
}
