package com.zenretec.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.zenretec.R;
import com.zenretec.library.ui.listener.OnPageLoadListener;
import com.zenretec.library.ui.widget.WebLayout;
import com.zenretec.ui.widget.TitleBarWithClose;

import java.util.Map;

/**
 * This loads the url extra into the WebLayout's WebView and titles the bar from the keytitle
 * extra. Subclasses customize it through getLayoutResId and the empty hook methods.
 */
public class WebViewActivity extends ImmersiveActivity {

    private static final String TAG = "com.zenretec.ui.base.activity.WebViewActivity";

    public final static String KEY_TITLE = "keytitle";
    public final static String KEY_URL = "url";
    public final static String KEY_TITLE_MODEL = "key_titlemodel";
    protected WebLayout webLayout;
    protected WebView webView;
    private TitleBarWithClose titleBar;

    /**
     * When the page can go back, this method does nothing. It never navigates the WebView history
     * itself.
     */
    private void finishIfNotHandled() {
        if (webLayout == null || !webLayout.canGoBack()) {
            finish();
        }
    }

    protected int getLayoutResId() {
        return R.layout.activity_webview_white;
    }

    protected void onInitViews() {
    }

    protected void onPageFinishedHook() {

    }

    protected void onReceivedErrorHook() {

    }

    protected void onPageStartedHook() {

    }

    /**
     * Any download request closes the activity, and nothing is downloaded.
     */
    protected void setupDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                finish();
            }
        });
    }

    protected void init() {
        webLayout = findViewById(R.id.web_layout);
        // The layout must contain R.id.web_layout and R.id.titlebar. Without a WebView the
        // activity finishes before any listener or URL is set up.
        webView = webLayout.getWebView();
        if (webView == null) {
            finish();
            return;
        }
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIfNotHandled();
            }
        });
        // This subclass hook runs after the title bar is wired and before the download listener
        // and URL load.
        onInitViews();
        setupDownloadListener();
        webLayout.setOnPageLoadListener(new OnPageLoadListener() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void finishActivity() {
                finish();
            }

            @Override
            public void onPageFinished(String url) {
                onPageFinishedHook();
            }

            @Override
            public void onPageStarted(String url) {
                onPageStartedHook();
            }

            @Override
            public void showCloseView() {
                titleBar.showCloseButton();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }

            @Override
            public Map<String, String> getHeaderMap(String url) {
                return null;
            }

            @Override
            public void onReceivedError() {
                onReceivedErrorHook();
            }

            @Override
            public boolean isDeeplinkWhite(Intent intent) {
                return false;
            }

            @Override
            public void onPageDeepLinkJump(String url) {

            }

            @Override
            public void onDeepLinkAppUninstall(String pkgTips) {

            }
        });

        // An empty title keeps the layout's own title. A missing or empty URL means nothing is
        // loaded.
        if (getIntent() != null) {
            String strUrl = getIntent().getStringExtra(KEY_URL);
            String strTitle = getIntent().getStringExtra(KEY_TITLE);
            if (!TextUtils.isEmpty(strTitle)) {
                titleBar.setTitle(strTitle);
            }
            if (!TextUtils.isEmpty(strUrl)) {
                webView.loadUrl(strUrl);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back presses never reach BaseActivity's stateSaved handling.
     */
    @Override
    public void onBackPressed() {
        finishIfNotHandled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        init();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the superclass destroy. Pause and resume call the
        // WebView after their superclass calls.
        webLayout.destroyWebView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webLayout.pauseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webLayout.resumeWebView();
    }
}
