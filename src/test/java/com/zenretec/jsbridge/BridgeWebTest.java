package com.zenretec.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The H5 container opens its URL in the bridge web view; a page's call to the one bridge handler runs
 * the named jsx_ method (login state, data store, close window) and answers the page; unknown methods get 404.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BridgeWebTest {
    private WebView web;
    private int calls;

    private static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWeb(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the page's bridge script sends for WebViewJavascriptBridge.callHandler; returns the JS answer. */
    private String call(String method, String params) throws Exception {
        String id = "js_" + (++calls);
        String data = "{\"method\":\"" + method + "\",\"params\":" + params + "}";
        String message = "{\"handlerName\":\"" + BridgeConstant.HANDLER_NAME + "\",\"callbackId\":\"" + id
                + "\",\"data\":" + JSONObject.quote(data) + "}";
        Object bridge = shadowOf(web).getJavascriptInterface("NativeBridge");
        java.lang.reflect.Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true); // the bridge object is an anonymous class
        post.invoke(bridge, message);
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"responseId\":\"" + id + "\""));
        return answer.replace("\\\"", "\"");
    }

    @Test
    public void containerLoadsUrlAndBridgeAnswersPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BridgeWebActivity.start("https://h5.example.com/page.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(BridgeWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        web = findWeb(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://h5.example.com/page.html"));

        assertTrue(call("jsx_getLoginState", "{}").contains("\"code\":200,\"data\":{\"isLogin\":false"));
        assertTrue(call("jsx_saveData", "{\"key\":\"k1\",\"value\":\"v1\"}").contains("\"code\":200"));
        assertTrue(call("jsx_getData", "{\"key\":\"k1\"}").contains("\"value\":\"v1\""));
        assertTrue(call("jsx_noSuchMethod", "{}").contains("\"code\":404"));
        assertTrue(call("jsx_closeWindow", "{}").contains("\"code\":200"));
        assertTrue(page.isFinishing());
    }

    /** A page's close-and-open call without a url opens nothing and leaves the page open. */
    @Test
    public void closeAndNewWindowWithoutUrlKeepsPage() throws Exception {
        BridgeWebActivity.start("https://h5.example.com/page.html");
        Activity page = Robolectric.buildActivity(BridgeWebActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        web = findWeb(page.getWindow().getDecorView());
        assertTrue(call("jsx_closeAndNewWindow", "{}").contains("\"code\":-100"));
        assertFalse(page.isFinishing());
    }

    /** A page opened with a status bar colour (not immersive) gets that colour. */
    @Test
    public void statusBarColourOfConfigIsApplied() {
        WebConfig config = new WebConfig();
        config.statusBarColor = "#FF112233";
        BridgeWebActivity.start("https://h5.example.com/page.html", config);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(BridgeWebActivity.class, intent).setup().get();
        assertEquals(0xFF112233, page.getWindow().getStatusBarColor());
    }
}
