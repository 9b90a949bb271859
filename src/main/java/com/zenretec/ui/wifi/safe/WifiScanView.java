package com.zenretec.ui.wifi.safe;

/**
 * The Wi-Fi safety scan screen as the scanner reports to it.
 */
public interface WifiScanView {

    void updateView(WifiDetect wifiDetect);

    void scanError();

    void scanComplete();
}
