/*
 * Generic view-manager delegate for a screen container that passes every property straight to
 * BaseViewManagerDelegate.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.RNSScreenContainerManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class ScreenContainerPropertyDelegate<T extends View, U extends BaseViewManagerInterface<T> & RNSScreenContainerManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {
    
    public ScreenContainerPropertyDelegate(U viewManager) {
        super(viewManager);
    }
    
    @Override
    public void setProperty(T view, String propName, @Nullable Object value) {
        // No property is handled here; every name and value goes to the base implementation
        // unchanged.
        super.setProperty(view, propName, value);
    }
}
