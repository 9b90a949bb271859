package com.app.core;

/**
 * Counts of one export run: files copied, copies that failed, and files left out because they
 * were already exported.
 */
public class ExportResult {
    public int successCount;
    public int failCount;
    public int existCount;
}
