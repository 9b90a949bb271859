package com.app.core;

/**
 * The toast helpers of {@link ToastUtils} under the name part of the code uses.
 */
public class ToastUtil extends ToastUtils {

    public static void show(String message) {
        showShortToast(message);
    }
}
