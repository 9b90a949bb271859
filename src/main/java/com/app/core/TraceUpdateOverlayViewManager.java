/*
 * React Native view-manager delegate for the trace-update overlay. Property updates go straight to
 * BaseViewManagerDelegate, and commands are routed to the wrapped view manager.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManagerInterface;
import com.facebook.react.viewmanagers.TraceUpdateOverlayManagerInterface;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class TraceUpdateOverlayViewManager<T extends View, U extends BaseViewManagerInterface<T> & TraceUpdateOverlayManagerInterface<T>>
 extends BaseViewManagerDelegate<T, U> {
  public TraceUpdateOverlayViewManager(U viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    super.setProperty(view, propName, value);
  }

  @Override
  public void receiveCommand(
      T view, String commandId, ReadableArray args) {
    // Only "draw" is handled; it passes the first command argument as a string. Any other
    // commandId is ignored without error.
    switch (commandId) {
      case "draw":
        ((TraceUpdateOverlayManagerInterface)mViewManager).draw(
          view,
          args.getString(0)
        );
        break;
    }
  }
}
