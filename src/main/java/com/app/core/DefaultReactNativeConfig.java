/*
 * Answers every configuration lookup with a fixed default, ignoring the key: false, 0, 0.0 or "".
 */
package com.app.core;

import com.facebook.react.fabric.ReactNativeConfig;

public class DefaultReactNativeConfig implements ReactNativeConfig {
    @Override
    public boolean getBool(String s) {
        return false;
    }

    @Override
    public long getInt64(String s) {
        return 0;
    }

    @Override
    public double getDouble(String s) {
        return 0;
    }

    @Override
    public String getString(String s) {
        return "";
    }
}
