/*
 * Abstract record of one download: the source URL, descriptive metadata, progress counters, status
 * and error state. All of it is read and written through plain accessors with no checks or
 * synchronization. Subclasses supply the URIs, the chunk count and whether ranges and pausing are
 * supported. A second set of accessors (name, size, total size, data and scan type) aliases the
 * same fields, so a write through either set changes what both report.
 */
package com.app.core;

import android.net.Uri;

public abstract class DownloadTask {
    /**
     * The status values are not in lifecycle order: DONE is 2 and PAUSED is 3. Compare against the
     * constants, not by ordering.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 4;
    private int mediaType;
    private String url;
    private String title;
    private String mimeType;
    /**
     * Defaults on construction: priority 2, errorCode -1, canResume true, status STATE_NONE (0)
     * and all counters 0.
     */
    private int priority = 2;
    private String localPath;
    private int status;
    private boolean paused;
    private long totalBytes;
    private long downloadedBytes;
    private int errorCode = -1;
    private boolean canResume = true;
    private long elapsedTime;
    private int categoryType;

    /**
     * contentLength becomes totalBytes. localPath and categoryType stay unset until their setters
     * run.
     */
    public DownloadTask(String url, long contentLength, int mediaType, String title, String mimeType) {
        this.url = url;
        this.totalBytes = contentLength;
        this.mediaType = mediaType;
        this.title = title;
        this.mimeType = mimeType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public abstract Uri[] getUris();

    public abstract int getChunkCount();

    public abstract boolean isSupportsRanges();

    public abstract boolean isSupportsPause();

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getStatus() {
        return status;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return this.title;
    }
    
    public int getPriority() {
        return this.priority;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
    
    public int getCategoryType(){
        return categoryType;
    }

    public boolean isCanResume() {
        return canResume;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Clears progress and run state but keeps url, title, mimeType, localPath, priority,
     * mediaType, categoryType and errorCode. totalBytes goes to 0, so a known length must be set
     * again.
     */
    public void reset() {
        status = STATE_NONE;
        paused = false;
        totalBytes = 0;
        downloadedBytes = 0;
        canResume = true;
        elapsedTime = 0;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setCanResume(boolean canResume) {
        this.canResume = canResume;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * The name the item was built with (the first constructor argument).
     */
    public String getName() {
        return url;
    }

    /**
     * Alias of getDownloadedBytes; setSize writes the same field.
     */
    public long getSize() {
        return downloadedBytes;
    }

    /**
     * Alias of getTotalBytes; setTotalSize writes the same field.
     */
    public long getTotalSize() {
        return totalBytes;
    }

    public void setSize(long size) {
        this.downloadedBytes = size;
    }

    public void setTotalSize(long size) {
        this.totalBytes = size;
    }

    /**
     * The category's data type (the WeChat result sets it as such).
     */
    public int getDataType() {
        return categoryType;
    }

    /**
     * Writes categoryType, the same field that getCategoryType and getDataType return.
     */
    public void setScanType(int scanType) {
        this.categoryType = scanType;
    }
}
