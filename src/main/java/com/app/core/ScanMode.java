/*
 * A fixed set of scan modes, each an id with enabled and verbose flags. ALL_MODES lists them in id
 * order from 0 to 4.
 */
package com.app.core;

public class ScanMode {
    public static final ScanMode MODE_DEFAULT = new ScanMode(0, true, false);
    @Deprecated
    public static final ScanMode MODE_DEPRECATED = new ScanMode(1, true, true);
    /**
     * Among these constants, only MODE_PAUSED is disabled and only MODE_DEPRECATED is verbose.
     */
    public static final ScanMode MODE_PAUSED = new ScanMode(2, false, false);
    public static final ScanMode MODE_FULL = new ScanMode(3, true, false);
    public static final ScanMode MODE_DEEP = new ScanMode(4, true, false);

    public static final ScanMode[] ALL_MODES = {
            MODE_DEFAULT, MODE_DEPRECATED, MODE_PAUSED, MODE_FULL, MODE_DEEP
    };

    public final int id;
    public final boolean enabled;
    public final boolean verbose;

    /**
     * The constructor is protected, so new modes come only from these constants or from
     * subclasses.
     */
    protected ScanMode(int id, boolean enabled, boolean verbose) {
        this.id = id;
        this.enabled = enabled;
        this.verbose = verbose;
    }
}
