package com.facebook.react.viewmanagers;

import android.view.View;

/**
 * Stand-in for React Native's codegen interface TraceUpdateOverlayManagerInterface (added after
 * React Native 0.70, which the build uses): the "draw" command of the trace-update overlay view.
 */
public interface TraceUpdateOverlayManagerInterface<T extends View> {
  void draw(T view, String overlays);
}
