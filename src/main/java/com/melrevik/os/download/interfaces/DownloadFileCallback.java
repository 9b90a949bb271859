package com.melrevik.os.download.interfaces;

import java.util.List;
import java.util.Map;

/**
 * Progress and result of one file download.
 */
public interface DownloadFileCallback {

    void onDownloadStart();

    void onDownloading(long current, long total);

    void onDownloadFailure(int reason, String error);

    void onDownloadSuccess(String filePath);

    void onGetHeaderField(Map<String, List<String>> headers);
}
