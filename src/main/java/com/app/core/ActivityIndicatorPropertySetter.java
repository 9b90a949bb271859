/*
 * Forwards React Native prop updates for an activity indicator view to the matching setter on the
 * wrapped view manager. Each raw prop value is converted to the type that setter takes. Any prop
 * name not handled here goes to the base delegate.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ColorPropConverter;
import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.ActivityIndicatorViewManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class ActivityIndicatorPropertySetter<T extends View, U extends
        BaseViewManagerInterface<T> & ActivityIndicatorViewManagerInterface<T>>
        extends BaseViewManagerDelegate<T, U> {
    public ActivityIndicatorPropertySetter(U viewManager) {
        super(viewManager);
    }

    @Override
    public void setProperty(T view, String propName, @Nullable Object value) {
        switch (propName) {
            case "animating":
                // A null value becomes false here, so clearing the prop doesn't fail on unboxing
                // in the cast.
                mViewManager.setAnimating(view, value == null ? false : (boolean) value);
                break;
            case "color":
                // The view's context is passed because the converter resolves the raw color value
                // against it.
                mViewManager.setColor(view, ColorPropConverter.getColor(value, view.getContext()));
                break;
            case "hidesWhenStopped":
                mViewManager.setHidesWhenStopped(view, value == null ? false : (boolean) value);
                break;
            case "size":
                mViewManager.setSize(view, (String) value);
                break;
            default:
                // Prop names not matched above, such as common view props, are passed to the base
                // delegate unchanged.
                super.setProperty(view, propName, value);
        }
    }

}
