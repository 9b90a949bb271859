/*
 * Holds per-process facts in a lazily created singleton. The pid and start time are captured when
 * the instance is built. Callers set the process name and a saved long value. The elapsed-time
 * getters measure from that start time.
 */
package com.app.core;

import java.util.concurrent.TimeUnit;

public class ProcessSession {
    private static ProcessSession instance = null;
    private String processName;
    private long savedValue;
    private final int pid = android.os.Process.myPid();
    /**
     * Set when the first getInstance call builds the instance, not at process launch.
     */
    private final long startTimeMillis = System.currentTimeMillis();

    private ProcessSession() {
    }

    public static ProcessSession getInstance() {
        if (instance == null) {
            instance = new ProcessSession();
        }
        return instance;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public long getSavedValue() {
        return this.savedValue;
    }

    public int getPid() {
        return this.pid;
    }

    public long getElapsedMinutes() {
        // Truncates, so 119 seconds elapsed reads as 1 minute.
        return TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - this.startTimeMillis);
    }

    public long getStartTimeMillis() {
        return this.startTimeMillis;
    }

    public long getElapsedSeconds() {
        // Truncates, so 1999 ms elapsed reads as 1 second.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - this.startTimeMillis);
    }

    public String getProcessName() {
        return this.processName;
    }

    public void setSavedValue(long savedValue) {
        this.savedValue = savedValue;
    }
}
