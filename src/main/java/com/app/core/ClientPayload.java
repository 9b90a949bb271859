/*
 * Builds the payload serialized under the aliases header and install_apks: device header data
 * taken from the client, plus the hot-app report for the client's context.
 */
package com.app.core;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

public class ClientPayload extends BaseEntity {

    @Log2345JsonAlias("header")
    DeviceInfo header;

    @Log2345JsonAlias("install_apks")
    AppUsageReport installApks;


    /**
     * Returns null when the client or its context is missing; theseAreUsers is passed to
     * DeviceInfo.createWithFlags together with a fixed true flag.
     */
    public static ClientPayload create(IClientImpl client, boolean theseAreUsers) {
        if (client == null || client.getContext() == null) {
            return null;
        }

        ClientPayload payload = new ClientPayload();
        Context context = client.getContext();

        payload.header = DeviceInfo.createWithFlags(client, true, theseAreUsers);
        payload.installApks = HotAppFilter.getHotAppInfo(context);

        return payload;
    }
}
