package com.zenretec.library.ui.listener;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * Page events of a WebLayout, passed on to the screen that hosts it.
 */
public interface OnPageLoadListener {

    void onReceivedTitle(WebView view, String title);

    void finishActivity();

    void onPageStarted(String url);

    void onPageFinished(String url);

    void showCloseView();

    void onReceivedError();

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * Extra request headers for the url about to load; null for none.
     */
    Map<String, String> getHeaderMap(String url);

    /**
     * Whether the deep link in the intent may be opened.
     */
    boolean isDeeplinkWhite(Intent intent);

    void onPageDeepLinkJump(String url);

    void onDeepLinkAppUninstall(String url);
}
