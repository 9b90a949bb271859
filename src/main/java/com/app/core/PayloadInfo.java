package com.app.core;

/**
 * Fields not set by a constructor keep Java defaults: 0, false and 0L.
 */
public class PayloadInfo {
    public String value;
    public String name;
    public int priority;
    public boolean flagged;
    public boolean enabled;
    public long timestamp;

    public PayloadInfo(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public PayloadInfo(String name, boolean flagged, String value)
    {
        this.name = name;
        this.flagged = flagged;
        this.value = value;
    }
}
