package com.melrevik.os.download.interfaces;

/**
 * Continues a download once the network check passed.
 */
public interface DownloadCheckNetCallBack {

    void completed(boolean cancel);
}
