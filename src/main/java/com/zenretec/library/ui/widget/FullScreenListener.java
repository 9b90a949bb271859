package com.zenretec.library.ui.widget;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Shows and hides a page's full-screen view (e.g. a video) for a WebLayout.
 */
public interface FullScreenListener {

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void hideCustomView();
}
