package com.reactnativecommunity.webview;

import android.webkit.WebView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * Stand-in for the view manager of the react-native-webview library (not served as a jar or AAR):
 * the "RNCWebView" view, a plain android WebView with no props handled.
 */
public class RNCWebViewManager extends SimpleViewManager<WebView> {

  @Override
  public String getName() {
    return "RNCWebView";
  }

  @Override
  protected WebView createViewInstance(ThemedReactContext reactContext) {
    return new WebView(reactContext);
  }
}
