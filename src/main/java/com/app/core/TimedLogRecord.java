/*
 * Builds a log entry made of device info taken from a client and a body holding a timestamp's
 * date, its time and a duration. The annotations set the JSON keys.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

public class TimedLogRecord extends BaseEntity {

    @Log2345JsonAlias("header")
    DeviceInfo header;

    @Log2345JsonAlias("body")
    DateTimeBody body;

    public static TimedLogRecord create(IClientImpl client, long timestamp, int duration) {
        // Returns null unless the client exists and both timestamp and duration are positive, so
        // callers must check the result.
        if (client != null && timestamp > 0L && duration > 0) {
            TimedLogRecord record = new TimedLogRecord();
            record.header = DeviceInfo.createFromClient(client);
            record.body = DateTimeBody.ofTimestamp(timestamp, duration);
            return record;
        } else {
            return null;
        }
    }

    public static class DateTimeBody extends BaseEntity {
        private static final String DATE_FORMAT = "yyyy-MM-dd";
        private static final String TIME_FORMAT = "HH:mm:ss";
        @Log2345JsonAlias("date")
        String date;

        @Log2345JsonAlias("time")
        String time;

        @Log2345JsonAlias("duration")
        int duration;

        static DateTimeBody ofTimestamp(long timestamp, int duration) {
            DateTimeBody body = new DateTimeBody();
            // The date and the time are formatted from the same timestamp into separate fields.
            body.date = DebugConfig.formatTime(timestamp, "yyyy-MM-dd");
            body.time = DebugConfig.formatTime(timestamp, "HH:mm:ss");
            body.duration = duration;
            return body;
        }
    }
}
