package com.app.core;

/**
 * One timed-clean report: when it ran and how much junk (MB) it removed. Stored as JSON by
 * TimingCleanHelper.
 */
public class CleanRecord {
    public long timestamp;
    public int trashSize;

    public CleanRecord(int trashSize) {
        this.trashSize = trashSize;
    }

    @Override
    public String toString() {
        return "CleanRecord{timestamp=" + timestamp + ", trashSize=" + trashSize + "}";
    }
}
