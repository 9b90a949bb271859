package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.List;

import org.json.JSONObject;

/**
 * An events commit as it is posted: the client's device header, the events and those that waited from
 * an earlier run. JsonSerializer writes only a class's own fields, so all three are declared here.
 */
public class EventRequest extends BaseEntity {

    @Log2345JsonAlias("header")
    DeviceInfo header;
    @Log2345JsonAlias("data")
    List<JSONObject> events;
    @Log2345JsonAlias("pending")
    List<JSONObject> pendingEvents;

    public void setEvents(List<JSONObject> events) {
        this.events = events;
    }

    public void setPendingEvents(List<JSONObject> pendingEvents) {
        this.pendingEvents = pendingEvents;
    }

    public static EventRequest create(IClientImpl client) {
        EventRequest request = new EventRequest();
        if (client != null) {
            request.header = DeviceInfo.createFromClient(client);
        }
        return request;
    }
}
