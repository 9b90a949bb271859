/*
 * Delegate that forwards React prop updates for a view to BaseViewManagerDelegate, whose view
 * manager must implement both the base manager interface and the safe-area provider manager
 * interface.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.RNCSafeAreaProviderManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class SafeAreaViewManager<T extends View, U extends BaseViewManagerInterface<T> & RNCSafeAreaProviderManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {

  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    super.setProperty(view, propName, value);
  }

  public SafeAreaViewManager(U viewManager) {
    super(viewManager);
  }
}
