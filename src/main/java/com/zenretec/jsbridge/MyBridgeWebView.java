package com.zenretec.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge2.BridgeWebView;

/**
 * The app's bridge web view: pages talk to the app through the handler registered on it.
 */
public class MyBridgeWebView extends BridgeWebView {

    public MyBridgeWebView(Context context) {
        super(context);
    }

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
