/*
 * Fluent wrapper around an Android Bundle: each put method writes into the wrapped bundle and
 * returns the same builder, so calls chain until getBundle returns the filled bundle.
 */
package com.app.core;

import android.os.Bundle;

import java.io.Serializable;

public class BundleBuilder {

    public Bundle bundle;

    /**
     * Wraps the given bundle instead of copying it, so puts change the caller's object; a null
     * bundle makes every put throw NullPointerException.
     */
    public BundleBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * 创建一个新的Bundle
     */
    public static BundleBuilder create() {
        return new BundleBuilder(new Bundle());
    }

    public BundleBuilder putStringArray(String key, String[] value) {
        bundle.putStringArray(key, value);
        // Returning this is what allows chaining, e.g. create().putInt("a", 1).putString("b",
        // "x").getBundle().
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putBundle(String key, Bundle value) {
        bundle.putBundle(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
        return this;
    }

    public BundleBuilder putIntArray(String key, int[] value) {
        bundle.putIntArray(key, value);
        return this;
    }

}
