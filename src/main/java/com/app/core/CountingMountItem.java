/*
 * Abstract React Native Fabric mount item carrying an int counter that starts at zero; subclasses
 * can read it and raise it by one, with no locking.
 */
package com.app.core;

import androidx.annotation.UiThread;

import com.facebook.react.fabric.mounting.mountitems.MountItem;

/**
 * 带计数的抽象 mount 项。
 */
public abstract class CountingMountItem
        implements MountItem {

    private int count = 0;

    /**
     * 返回计数。
     */
    @UiThread
    public int getCount() {
        return count;
    }

    /**
     * 计数加一。
     */
    @UiThread
    public void increment() {
        count++;
    }
}
