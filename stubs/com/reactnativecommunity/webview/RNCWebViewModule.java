package com.reactnativecommunity.webview;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Stand-in for the native module of the react-native-webview library (not served as a jar or AAR):
 * the module the JS side reaches as "RNCWebView". It offers no methods of its own here.
 */
public class RNCWebViewModule extends ReactContextBaseJavaModule {

  public RNCWebViewModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNCWebView";
  }
}
