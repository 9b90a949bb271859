/*
 * Gives empty bodies to the five DownloadFileCallback callbacks for start, progress, failure,
 * success and response headers, so an abstract subclass overrides only the events it needs.
 */
package com.app.core;

import com.melrevik.os.download.interfaces.DownloadFileCallback;

import java.util.List;
import java.util.Map;

/**
 * 类描述：下载回调的空实现
 */
public abstract class DownloadCallbackAdapter implements DownloadFileCallback {
    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloading(long current, long total) {

    }

    @Override
    public void onDownloadFailure(int reason, String error) {

    }

    @Override
    public void onDownloadSuccess(String downId) {

    }

    @Override
    public void onGetHeaderField(Map<String, List<String>> headers) {

    }
}
