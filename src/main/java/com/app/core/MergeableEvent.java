package com.app.core;

import android.text.TextUtils;

/**
 * Page usage event (type 9): time spent on a page and how often it was used. Events of the same
 * page, day, version and channel are equal and merge into one by adding duration and count.
 */
public class MergeableEvent extends BigDataEvent {
    String pageName;
    long duration;
    int count;
    String version;
    String channel;
    String date;

    /**
     * Returns null for an empty page name, a negative duration or a count below 1.
     */
    public static MergeableEvent create(String pageName, long duration, int count, String version, String channel) {
        if (TextUtils.isEmpty(pageName) || duration < 0 || count < 1) {
            return null;
        }
        MergeableEvent event = new MergeableEvent();
        event.pageName = pageName;
        event.duration = duration;
        event.count = count;
        event.version = version;
        event.channel = channel;
        event.date = DeviceUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        return event;
    }

    public void merge(MergeableEvent other) {
        if (other == null || other == this) {
            return;
        }
        duration += other.duration;
        count += other.count;
    }

    @Override
    public int getEventType() {
        return 9;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(pageName) && duration >= 0 && count > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MergeableEvent)) return false;
        MergeableEvent that = (MergeableEvent) o;
        return TextUtils.equals(pageName, that.pageName) && TextUtils.equals(date, that.date)
                && TextUtils.equals(version, that.version) && TextUtils.equals(channel, that.channel);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{pageName, date, version, channel});
    }

    @Override
    public String toString() {
        return "MergeableEvent{pageName=" + pageName + ", duration=" + duration + ", count=" + count
                + ", date=" + date + "}";
    }
}
