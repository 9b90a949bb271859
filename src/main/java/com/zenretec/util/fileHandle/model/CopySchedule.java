package com.zenretec.util.fileHandle.model;

/**
 * Progress of one copy command: the file being copied, its size and the bytes copied so far, and
 * the outcome (error, error_code, taskFinish).
 */
public class CopySchedule {
    public String command;
    public String fileName;
    public long totalSize;
    public long deltaSize;
    public String error;
    public String error_code;
    public boolean taskFinish;

    public CopySchedule(String command) {
        this.command = command;
    }

    /**
     * Starts the progress of the next file.
     */
    public void initialize() {
        fileName = null;
        totalSize = 0;
        deltaSize = 0;
    }
}
