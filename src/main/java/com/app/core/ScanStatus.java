package com.app.core;

public class ScanStatus extends FileEntry {
    public static final int STATE_ONE = 100;
    public static final int STATE_TWO = 200;
    public static final int STATE_THREE = 300;
    public static final int STATE_FOUR = 400;
    public static final int STATE_FIVE = 500;
    private String label;
    private int count;
    private boolean enabled;
    private int mode;

    public ScanStatus(int mode) {
        this.mode = mode;
    }

    public void reset() {
        this.enabled = false;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
