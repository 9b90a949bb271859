/*
 * Shows the agreement page in a WebView, loading the URL held in a string resource. The page is
 * fetched with caching disabled. `onDestroy` hands the WebView to a helper for teardown, and
 * `onResume` restarts WebView timers.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.core.WebViewCleaner;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class LicenseActivity extends ImmersiveActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_license);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is torn down after the superclass's `onDestroy` has run.
        WebViewCleaner.destroyWebView(webView);
    }

    private void initWebView() {
        webView = findViewById(R.id.webview);

        WebViewCleaner.configureWebView(webView);
        WebSettings settings = webView.getSettings();
        // `LOAD_NO_CACHE` makes each visit fetch the page from the network instead of showing a
        // cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String agreeUrl = getString(R.string.agree_url);
        // An empty URL resource leaves the WebView blank rather than loading anything.
        if (!TextUtils.isEmpty(agreeUrl)) {
            webView.loadUrl(agreeUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // WebView timers are shared by every WebView in the process, so they are resumed
            // whenever this screen comes back to the foreground.
            webView.resumeTimers();
        }
    }
}
