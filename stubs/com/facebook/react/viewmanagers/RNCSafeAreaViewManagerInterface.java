package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;

/**
 * Stand-in for the codegen view-manager interface RNCSafeAreaViewManagerInterface (generated for react-native-safe-area-context; not in React Native 0.70's
 * jar): the props the app's delegate sets on the view.
 */
public interface RNCSafeAreaViewManagerInterface<T extends View> {
  void setMode(T view, String value);

  void setEdges(T view, ReadableMap value);
}
