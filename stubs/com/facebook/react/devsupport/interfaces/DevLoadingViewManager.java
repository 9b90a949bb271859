package com.facebook.react.devsupport.interfaces;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's DevLoadingViewManager interface (added after React Native 0.70, which
 * the build uses): shows, updates and hides the "loading from dev server" message.
 */
public interface DevLoadingViewManager {
  void showMessage(String message);

  void updateProgress(@Nullable String status, @Nullable Integer done, @Nullable Integer total);

  void hide();
}
