/* Stand-in for the WebView JS bridge library (com.github.lzyzsd.jsbridge2): a small working bridge.
 * Pages get window.WebViewJavascriptBridge with callHandler(name, data, callback) and
 * registerHandler(name, handler); messages pass as JSON through a JavaScript interface. */
package com.github.lzyzsd.jsbridge2;

/** Handles a call from the page; the answer goes back through the function. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
