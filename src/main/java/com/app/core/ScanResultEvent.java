package com.app.core;

import java.util.List;

/**
 * Reports the paths a scan page has selected; type names the scan (3: pictures).
 */
public class ScanResultEvent {

    public int type;

    public List<String> paths;
}
