package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;

import org.json.JSONObject;

import java.util.List;

/**
 * Body of an events commit: the events to send and those that waited from an earlier run.
 */
public class EventPayload extends BaseEntity {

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
}
