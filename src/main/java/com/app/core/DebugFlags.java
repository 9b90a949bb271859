package com.app.core;

/**
 * The process-wide pending path and flag of CleanSettings, plus the switch for the download
 * debug log file.
 */
public class DebugFlags extends CleanSettings {

    /** Writes the download debug log to a file when true; release builds leave it off. */
    public static final boolean DEBUG = false;
}
