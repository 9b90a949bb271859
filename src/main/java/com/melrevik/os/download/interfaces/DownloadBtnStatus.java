package com.melrevik.os.download.interfaces;

/**
 * A download button that tells the status text it shows, read when it is clicked.
 */
public interface DownloadBtnStatus {

    String getViewText();
}
