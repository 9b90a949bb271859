package com.facebook.react.viewmanagers;

import android.view.View;

/**
 * Stand-in for the codegen view-manager interface RNSFullWindowOverlayManagerInterface (generated for react-native-screens; not in React Native 0.70's
 * jar): the props the app's delegate sets on the view.
 */
public interface RNSFullWindowOverlayManagerInterface<T extends View> {
}
