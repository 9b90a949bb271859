/*
 * Holds one shared string constant, TAG.
 */
package com.app.core;

public class ReactNativeTags {
    public static final String TAG = "ReactNative";
}
