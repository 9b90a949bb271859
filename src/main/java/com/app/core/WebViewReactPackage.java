/*
 * Registers the React Native WebView module and view manager in a package that creates modules
 * lazily by name.
 */
package com.app.core;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.reactnativecommunity.webview.RNCWebViewModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.facebook.react.TurboReactPackage;

public class WebViewReactPackage extends TurboReactPackage {

  /**
   * Builds a fresh map on each call. The map describes one module named RNCWebView as a
   * TurboModule that provides constants, is created lazily, and cannot override an existing
   * module.
   */
  private static Map createReactModuleInfoMap() {
    Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();
    reactModuleInfoMap.put(
      "RNCWebView",
      new ReactModuleInfo(
        "RNCWebView",
        "RNCWebView",
        false,  // canOverrideExistingModule
        false,  // needsEagerInit
        true,   // hasConstants
        false,  // isCxxModule
        true    // isTurboModule
      )
    );
    return reactModuleInfoMap;
  }

  @Nullable
  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    // Only RNCWebView is provided; any other name returns null.
    switch (name) {
      case "RNCWebView":
        return new RNCWebViewModule(reactContext);
      default:
        return null;
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return WebViewReactPackage::createReactModuleInfoMap;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    List<ViewManager> viewManagers = new ArrayList<>();
    // Each call returns a list holding one new manager instance.
    viewManagers.add(new RNCWebViewManager());
    return viewManagers;
  }
}
