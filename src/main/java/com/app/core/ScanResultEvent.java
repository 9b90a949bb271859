package com.app.core;

import java.util.List;

/**
 * Reports the paths a scan page has removed and their total size; type names the scan (3: pictures).
 */
public class ScanResultEvent {

    public int type;

    public List<String> paths;

    public long removedSize;
}
