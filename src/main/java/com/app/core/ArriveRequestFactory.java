package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

/**
 * Builds the "arrive" report: the client's device header and how long the device had to be online
 * before it counts as arrived.
 */
public final class ArriveRequestFactory {

    private ArriveRequestFactory() {
    }

    public static ArriveRequest create(IClientImpl client, long intervalMillis) {
        ArriveRequest request = new ArriveRequest();
        if (client != null) {
            request.header = DeviceInfo.createFromClient(client);
        }
        request.netMillis = intervalMillis;
        return request;
    }

    public static class ArriveRequest extends BaseEntity {
        @Log2345JsonAlias("header")
        DeviceInfo header;
        @Log2345JsonAlias("net_millis")
        long netMillis;
    }
}
