/*
 * Routes React Native property updates by name to a view manager that also implements the
 * safe-area interface. "mode" is cast to String and passed to setMode, and "edges" is cast to
 * ReadableMap and passed to setEdges. Every other name goes to the base delegate.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.RNCSafeAreaViewManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class SafeAreaViewManagerDelegate<T extends View, U extends BaseViewManagerInterface<T> & RNCSafeAreaViewManagerInterface<T>>
        extends BaseViewManagerDelegate<T, U> {
    public SafeAreaViewManagerDelegate(U viewManager) {
        super(viewManager);
    }

    @Override
    public void setProperty(T view, String propName, @Nullable Object value) {
        switch (propName) {
            case "mode":
                // A value of the wrong type fails the cast with ClassCastException, while null
                // passes through the cast unchanged.
                mViewManager.setMode(view, (String) value);
                break;
            case "edges":
                mViewManager.setEdges(view, (ReadableMap) value);
                break;
            default:
                super.setProperty(view, propName, value);
        }
    }
}
