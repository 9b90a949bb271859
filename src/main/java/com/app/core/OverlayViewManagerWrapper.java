/*
 * React Native delegate typed for a view manager that implements both the base and
 * full-window-overlay interfaces. setProperty passes every property straight to the base delegate
 * and adds no handling of its own.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.RNSFullWindowOverlayManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class OverlayViewManagerWrapper<T extends View, U extends BaseViewManagerInterface<T> & RNSFullWindowOverlayManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
    public OverlayViewManagerWrapper(U viewManager) {
        super(viewManager);
    }

    @Override
    public void setProperty(T view, String propName, @Nullable Object value) {
        super.setProperty(view, propName, value);
    }
}
