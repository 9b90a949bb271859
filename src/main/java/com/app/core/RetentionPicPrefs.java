/*
 * Reads and writes one boolean flag through SharedPrefs2, and reads return true when no value is
 * stored.
 */
package com.app.core;

public class RetentionPicPrefs {
    private static final String KEY_RETAINED_BEST_PIC = "key_retaion_the_best_pic";

    public static boolean isBestPicRetained() {
        return SharedPrefs2.get(KEY_RETAINED_BEST_PIC, Boolean.TRUE).booleanValue();
    }

    public static void setBestPicRetained(boolean retained) {
        SharedPrefs2.putDefaultAndCommit(KEY_RETAINED_BEST_PIC, retained);
    }
}
