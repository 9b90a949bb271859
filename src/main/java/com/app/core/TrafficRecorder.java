package com.app.core;

import android.content.pm.ApplicationInfo;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.util.HashMap;
import java.util.Map;

/**
 * Each app's traffic since its last committed report: the uid's traffic counter and the time are kept
 * per package in the client's store. A delta is taken against the stored values; the new values become
 * the stored ones only through reloadRecord(), after the report was committed.
 */
public class TrafficRecorder {

    private static final String KEY_BYTES = "traffic_bytes_";
    private static final String KEY_TIME = "traffic_time_";

    private final IClientImpl client;
    private final Map<String, long[]> pending = new HashMap<>();

    public TrafficRecorder(IClientImpl client) {
        this.client = client;
    }

    /**
     * Null the first time an app is seen, or when the store is missing.
     */
    public synchronized TrafficDelta computeTrafficDelta(ApplicationInfo info) {
        IPrefAccessor prefs = client == null ? null : client.getProjectPrefAccessor();
        if (prefs == null || info == null) {
            return null;
        }
        long bytes = UidTrafficReader.getUidTrafficBytes(info.uid);
        long now = System.currentTimeMillis();
        String pkg = info.packageName;
        pending.put(pkg, new long[]{bytes, now});
        if (!prefs.contains(KEY_TIME + pkg)) {
            return null;
        }
        long lastBytes = prefs.getLong(KEY_BYTES + pkg, 0);
        long lastTime = prefs.getLong(KEY_TIME + pkg, now);
        return new TrafficDelta(Math.max(0, (now - lastTime) / 1000), Math.max(0, bytes - lastBytes));
    }

    /**
     * Makes the values of the last collection the stored ones.
     */
    public synchronized void reloadRecord() {
        IPrefAccessor prefs = client == null ? null : client.getProjectPrefAccessor();
        if (prefs == null) {
            return;
        }
        for (Map.Entry<String, long[]> entry : pending.entrySet()) {
            prefs.putLong(KEY_BYTES + entry.getKey(), entry.getValue()[0]);
            prefs.putLong(KEY_TIME + entry.getKey(), entry.getValue()[1]);
        }
        pending.clear();
    }

    public static class TrafficDelta {
        private final long seconds;
        private final long bytes;

        TrafficDelta(long seconds, long bytes) {
            this.seconds = seconds;
            this.bytes = bytes;
        }

        public long getSeconds() {
            return seconds;
        }

        public long getBytes() {
            return bytes;
        }
    }
}
