/* Stand-in for the WebView JS bridge library (com.github.lzyzsd.jsbridge2): a small working bridge.
 * Pages get window.WebViewJavascriptBridge with callHandler(name, data, callback) and
 * registerHandler(name, handler); messages pass as JSON through a JavaScript interface. */
package com.github.lzyzsd.jsbridge2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Puts the bridge into each page once it has loaded. */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
