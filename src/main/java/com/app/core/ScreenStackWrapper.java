/*
 * View manager delegate for a screen stack view that adds nothing of its own. setProperty hands
 * every property straight to BaseViewManagerDelegate, so property handling is entirely that of the
 * superclass.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.RNSScreenStackManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class ScreenStackWrapper<T extends View, U extends BaseViewManagerInterface<T> & RNSScreenStackManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public ScreenStackWrapper(U viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    super.setProperty(view, propName, value);
  }
}
