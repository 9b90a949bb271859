/*
 * Holds display state for one scan entry: a label, an icon resource id, a mode fixed at
 * construction and a finished flag. reset clears only the finished flag and leaves the label and
 * icon unchanged.
 */
package com.app.core;

public class ScanStatus extends FileEntry {
    public static final int STATE_ONE = 100;
    public static final int STATE_TWO = 200;
    public static final int STATE_THREE = 300;
    public static final int STATE_FOUR = 400;
    public static final int STATE_FIVE = 500;
    private String label;
    private int iconRes;
    private boolean scanFinished;
    /**
     * Set only by the constructor; the class has no setter for it.
     */
    private int mode;

    public ScanStatus(int mode) {
        this.mode = mode;
    }

    public void reset() {
        this.scanFinished = false;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getMode() {
        return mode;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }
}
