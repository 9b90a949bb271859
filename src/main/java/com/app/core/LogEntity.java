/*
 * Builds a log entity whose header holds device details taken from a client and whose body is the
 * given message; create returns null if either argument is null.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

public class LogEntity extends BaseEntity {
    @Log2345JsonAlias("header")
    DeviceInfo header;

    AppInfoMessage body;

    public static LogEntity create(IClientImpl client, AppInfoMessage message) {
        if (client == null || message == null) {
            return null;
        }
        LogEntity entity = new LogEntity();
        entity.header = DeviceInfo.createFromClient(client);
        entity.body = message;
        return entity;
    }
}
