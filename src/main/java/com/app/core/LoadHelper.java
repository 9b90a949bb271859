package com.app.core;

import android.webkit.WebView;

import com.zenretec.library.ui.listener.OnPageLoadListener;

/**
 * Page-load bookkeeping of a WebLayout: reports each started load's finish once, and handles
 * "back" inside the page history.
 */
public class LoadHelper {

    private OnPageLoadListener listener;
    private boolean loading;

    public void setListener(OnPageLoadListener listener) {
        this.listener = listener;
    }

    public void onPageStarted() {
        loading = true;
    }

    /**
     * The finish may be reported several times for one load; the listener hears it once.
     */
    public void onPageFinished(String url) {
        if (!loading) {
            return;
        }
        loading = false;
        if (listener != null) {
            listener.onPageFinished(url);
        }
    }

    /**
     * Goes back one page when the page history allows it (and offers the close button, since the
     * user is now inside the site); returns whether it went back.
     */
    public boolean canGoBack(WebView webView) {
        if (webView.canGoBack()) {
            webView.goBack();
            if (listener != null) {
                listener.showCloseView();
            }
            return true;
        }
        return false;
    }
}
