/*
 * Delegate for a React Native view manager that handles the name property itself and hands every
 * other property to BaseViewManagerDelegate. A null value reaches setName as the empty string. Any
 * other value is cast to String, so a non-string value throws ClassCastException.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.UnimplementedNativeViewManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class NameAwareViewManager<T extends View, U extends BaseViewManagerInterface<T> & UnimplementedNativeViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
    public NameAwareViewManager(U viewManager) {
        super(viewManager);
    }

    @Override
    public void setProperty(T view, String propertyName, @Nullable Object value) {
        switch(propertyName) {
        case "name":
            ((UnimplementedNativeViewManagerInterface)this.mViewManager).setName(view, value == null ? "" : (String)value);
            return;
        default:
            super.setProperty(view, propertyName, value);
        }
    }
}
