package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

/**
 * An events commit as it is posted: the client's device header and the events.
 */
public class EventRequest extends EventPayload {

    @Log2345JsonAlias("header")
    DeviceInfo header;

    public static EventRequest create(IClientImpl client) {
        EventRequest request = new EventRequest();
        if (client != null) {
            request.header = DeviceInfo.createFromClient(client);
        }
        return request;
    }
}
