/*
 * React Native delegate that maps progress bar prop names to typed setter calls on its manager. It
 * supplies a default when a prop value is null and sends unknown names to the base delegate.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ColorPropConverter;
import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.AndroidProgressBarManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class ProgressBarViewDelegate<
                T extends View, U extends BaseViewManagerInterface<T> & AndroidProgressBarManagerInterface<T>>
        extends BaseViewManagerDelegate<T, U> {
    public ProgressBarViewDelegate(U viewManager) {
        super(viewManager);
    }

    @Override
    public void setProperty(T view, String propName, @Nullable Object value) {
        switch (propName) {
            case "color":
                // The raw color value is converted using the view's context before it reaches the
                // manager.
                mViewManager.setColor(view, ColorPropConverter.getColor(value, view.getContext()));
                break;
            case "animating":
                // Null leaves the bar animating (true), while indeterminate, below, defaults to
                // false.
                mViewManager.setAnimating(view, value == null ? true : (boolean) value);
                break;
            case "progress":
                // A non-null progress must arrive as a Double, which the cast unboxes; null means
                // 0.0.
                mViewManager.setProgress(view, value == null ? (double) 0.0 : (double) value);
                break;
            case "styleAttr":
                mViewManager.setStyleAttr(view, value == null ? null : (String) value);
                break;
            case "indeterminate":
                mViewManager.setIndeterminate(view, value == null ? false : (boolean) value);
                break;
            case "testID":
                // testID defaults to an empty string, but styleAttr and typeAttr pass null through
                // unchanged.
                mViewManager.setTestID(view, value == null ? "" : (String) value);
                break;
            case "typeAttr":
                mViewManager.setTypeAttr(view, value == null ? null : (String) value);
                break;
            default:
                super.setProperty(view, propName, value);
        }
    }
}
