package com.melrevik.os.download.interfaces;

import android.view.View;

/**
 * Set as a download button's R.id.download_result_click tag: told of the click (with the list
 * position and the button's status text) and, once, that the download was queued.
 */
public interface DownloadCallback {

    void clickCallback(View view, int position, String status);

    void downloadCallback();
}
