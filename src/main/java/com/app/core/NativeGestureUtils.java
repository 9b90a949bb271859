/*
 * Tells the React Native root that contains a view when one of its children starts or ends a
 * native gesture, finding that root through RootViewHelper.
 */
package com.app.core;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.uimanager.RootView;

public class NativeGestureUtils {

  public static void endChildNativeGesture(View view, MotionEvent childMotionEvent) {
    RootView rootView = RootViewHelper.findRootView(view);
    // A view with no root found is skipped silently.
    if (rootView != null) {
      rootView.onChildEndedNativeGesture(view, childMotionEvent);
    }
  }

  public static void startChildNativeGesture(View view, MotionEvent motionEventCopy) {
    RootView rootView = RootViewHelper.findRootView(view);
    rootView.onChildStartedNativeGesture(view, motionEventCopy);
  }
}
