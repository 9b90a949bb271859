package com.app.core;

import android.text.TextUtils;

/**
 * Page start event (type 10): which page opened, in which launch, at what time.
 */
public class BufferedEvent extends BigDataEvent {
    String pageName;
    String launchId;
    String version;
    String channel;
    String date;
    String time;

    /**
     * Returns null for an empty page name.
     */
    public static BufferedEvent create(String pageName, String launchId, String version, String channel) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        BufferedEvent event = new BufferedEvent();
        event.pageName = pageName;
        event.launchId = launchId;
        event.version = version;
        event.channel = channel;
        long now = System.currentTimeMillis();
        event.date = DeviceUtils.formatTime(now, "yyyy-MM-dd");
        event.time = DeviceUtils.formatTime(now, "HH:mm:ss");
        return event;
    }

    @Override
    public int getEventType() {
        return 10;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(pageName);
    }

    @Override
    public String toString() {
        return "BufferedEvent{pageName=" + pageName + ", launchId=" + launchId + ", time=" + date + " " + time + "}";
    }
}
