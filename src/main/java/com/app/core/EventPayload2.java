/*
 * Plain mutable record of public String and int fields with no methods; callers fill and read the
 * fields directly. Every field starts at the Java default of null or zero, except message, which
 * starts as an empty string, so it reads as non-null until reassigned.
 */
package com.app.core;

public class EventPayload2 {

    public String eventTag;

    public int type;

    public String content;

    public String message = "";

    public int code = 0;

    public int priority;

    public String appVersion;

    public String cookie;

    public int secondaryPriority;

    public int retryCount;

    public String title;

    public String url;

    public String extraData;

    public String lastError;

    public String deviceId;

    public String model;

    public String brand;

    public String osVersion;

    public String networkType;

    public String carrier;

    public int width;

    public int height;

    public String sessionId;

    public String version;

    public String channel;

    public String packageName;

    public int count;

    public int duration;

    public int startTime;

    public int endTime;

    public String token;

    public String userAgent;

    public String language;

    public String referrer;

    public int batteryLevel;

    public int orientation;
}
