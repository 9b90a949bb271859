/*
 * React Native delegate that routes props for the horizontal scroll content view to its manager.
 * It handles removeClippedSubviews itself and passes every other prop name to the base delegate.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.AndroidHorizontalScrollContentViewManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class HorizontalScrollContentViewDelegate<
                T extends View,
                U extends
                        BaseViewManagerInterface<T>
                                & AndroidHorizontalScrollContentViewManagerInterface<T>>
        extends BaseViewManagerDelegate<T, U> {

    public HorizontalScrollContentViewDelegate(U viewManager) {
        super(viewManager);
    }

    @Override
    public void setProperty(T view, String propName, @Nullable Object value) {
        switch (propName) {
            case "removeClippedSubviews":
                // A null value, as when the prop is removed, resets clipping to false; a non-null
                // value must be a Boolean or the cast throws.
                mViewManager.setRemoveClippedSubviews(
                        view, value == null ? false : (boolean) value);
                break;
            default:
                super.setProperty(view, propName, value);
        }
    }
}
