/* Stand-in for the WebView JS bridge library (com.github.lzyzsd.jsbridge2): a small working bridge.
 * Pages get window.WebViewJavascriptBridge with callHandler(name, data, callback) and
 * registerHandler(name, handler); messages pass as JSON through a JavaScript interface. */
package com.github.lzyzsd.jsbridge2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String INTERFACE_NAME = "NativeBridge";
    /** Defines window.WebViewJavascriptBridge in the page; run after each page load. */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0;"
            + "function send(m){window." + INTERFACE_NAME + ".postMessage(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){h[name]=fn;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){var id='js_'+(++n);c[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var f=c[m.responseId];if(f){delete c[m.responseId];f(m.responseData);}return;}"
            + "var fn=h[m.handlerName],id=m.callbackId;"
            + "var r=function(d){if(id)send({responseId:id,responseData:d});};"
            + "if(fn){fn(m.data,r);}else{r(null);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long nextId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(final String message) {
                mainHandler.post(() -> onMessageFromPage(message));
            }
        }, INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (name != null && handler != null) {
            handlers.put(name, handler);
        }
    }

    /**
     * Calls a handler the page registered; the page's answer goes to the callback.
     */
    public void callHandler(String name, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            message.put("data", data);
            if (callback != null) {
                String id = "java_" + (++nextId);
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
        } catch (JSONException ignored) {
            return;
        }
        sendToPage(message);
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    private void sendToPage(JSONObject message) {
        evaluateJavascript("window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._handleMessageFromNative("
                + message + ");", null);
    }

    private void onMessageFromPage(String text) {
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callback = callbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(message.isNull("responseData") ? null : message.optString("responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        CallBackFunction reply = data -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException ignored) {
                return;
            }
            sendToPage(response);
        };
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        if (handler != null) {
            handler.handler(message.isNull("data") ? null : message.optString("data"), reply);
        } else {
            reply.onCallBack(null);
        }
    }
}
