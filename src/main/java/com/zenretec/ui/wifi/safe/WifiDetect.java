/*
 * Holds the state of six WiFi checks, each as one of four int codes. Every field is public and
 * mutable; the no-argument constructor starts all six at not-started, the other takes each value
 * as given. Implementing Serializable lets it be put in a Bundle or Intent extra.
 */
package com.zenretec.ui.wifi.safe;

import java.io.Serializable;

public class WifiDetect implements Serializable {

    /**
     * Codes follow a check's course: not started, running, passed, failed.
     */
    public final static int STATUS_DO_NOT_START = 0;
    public final static int STATUS_DETECTING = 1;
    public final static int STATUS_DETECT_PASS = 2;
    public final static int STATUS_DETECT_FAIL = 3;

    public int detectFake;
    public int detectFishing;
    public int detectDNS;
    public int detectSecurity;
    public int detectARP;
    public int detectSSL;

    public WifiDetect() {
        detectFake = STATUS_DO_NOT_START;
        detectFishing = STATUS_DO_NOT_START;
        detectDNS = STATUS_DO_NOT_START;
        detectSecurity = STATUS_DO_NOT_START;
        detectARP = STATUS_DO_NOT_START;
        detectSSL = STATUS_DO_NOT_START;
    }

    /**
     * No range check: values outside 0..3 are stored unchanged.
     */
    public WifiDetect(int detectFake,
                      int detectFishing,
                      int detectDNS,
                      int detectSecurity,
                      int detectARP,
                      int detectSSL) {
        this.detectFake = detectFake;
        this.detectFishing = detectFishing;
        this.detectDNS = detectDNS;
        this.detectSecurity = detectSecurity;
        this.detectARP = detectARP;
        this.detectSSL = detectSSL;
    }
}
