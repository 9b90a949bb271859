/*
 * Defines four status codes and maps an integer comparison onto them: compare(5, 3) gives
 * STATUS_DONE (1), compare(3, 5) gives STATUS_PENDING (-1), and equal values give STATUS_OK (0).
 */
package com.app.core;

/**
 * 比较结果
 */
public class CompareResult {
    public static final int STATUS_FAILED = -2;
    public static final int STATUS_PENDING = -1;
    public static final int STATUS_OK = 0;
    public static final int STATUS_DONE = 1;

    public static int compare(final int a, final int b) {
        return a > b ? STATUS_DONE : (a < b ? STATUS_PENDING : STATUS_OK);
    }

    public static boolean isMinusOne(int status) {
        return status == STATUS_PENDING;
    }

    public static boolean isErrorOrPending(int status) {
        // STATUS_FAILED (-2) is never returned by compare but is accepted here.
        return status == STATUS_PENDING || status == STATUS_FAILED;
    }

    public static boolean isOne(int status) {
        return status == STATUS_DONE;
    }

}
