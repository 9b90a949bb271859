package com.r8;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the start and end times of the start-up stages LaunchTracer marks, and logs a stage's
 * length when it ends and the time from one stage's start to another's end.
 */
public class StartupTimeRecorder {

    private static final String TAG = "StartupTime";
    private static final StartupTimeRecorder INSTANCE = new StartupTimeRecorder();

    private final Map<String, Long> starts = new HashMap<>();
    private final Map<String, Long> ends = new HashMap<>();

    public static StartupTimeRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void markStart(String stage) {
        starts.put(stage, SystemClock.elapsedRealtime());
        ends.remove(stage);
    }

    public synchronized void markEnd(String stage) {
        long now = SystemClock.elapsedRealtime();
        ends.put(stage, now);
        Long start = starts.get(stage);
        if (start != null) {
            Log.i(TAG, stage + ": " + (now - start) + " ms");
        }
    }

    /**
     * The time from the start of fromStage to the end of toStage; -1 when either is not marked.
     */
    public synchronized long recordInterval(String fromStage, String toStage) {
        Long start = starts.get(fromStage);
        Long end = ends.get(toStage);
        if (start == null || end == null) {
            return -1;
        }
        long interval = end - start;
        Log.i(TAG, fromStage + " -> " + toStage + ": " + interval + " ms");
        return interval;
    }
}
