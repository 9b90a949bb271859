/*
 * Property delegate for view managers that implement both the base and the safe-area view manager
 * interfaces. setProperty passes every property name and value straight to
 * BaseViewManagerDelegate, so this class handles no property of its own.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.SafeAreaViewManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class SafeAreaViewManagerDelegate2<T extends View, U extends BaseViewManagerInterface<T> & SafeAreaViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
    public SafeAreaViewManagerDelegate2(U viewManager) {
        super(viewManager);
    }

    @Override
    public void setProperty(T view, String propName, @Nullable Object value) {
        super.setProperty(view, propName, value);
    }
}
