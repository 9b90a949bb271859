/*
 * A download task that groups file entries. getUris yields up to four URIs for them, and the chunk
 * count is the number of entries, but only while enabled. Calling setEnabled(true) snapshots
 * whether the list was non-empty into resultFlag, which isSupportsPause then reports.
 */
package com.app.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaGroupItem extends DownloadTask {
    protected boolean enabled = false;

    private List<FileEntry> items = new ArrayList<>();

    protected Boolean resultFlag;

    public MediaGroupItem(String title, long size, int type, String actionUri, String extend) {
        super(title, size, type, actionUri, extend);
    }

    @Override
    public Uri[] getUris() {
        // Always returns four slots, and any slots not filled stay null.
        Uri[] retVal = new Uri[4];
        if (items == null) return retVal;

        // Iterates a copy, so changes made to items during the loop do not affect it.
        ArrayList<FileEntry> tmps = new ArrayList<>(items);
        if (tmps.size() > 0) {
            int index = 0;
            for (FileEntry file : tmps) {
                // Checked before each entry, so once four slots are filled the method returns at
                // the next entry.
                if (index > 3) return retVal;

                if (file == null) continue;
                Uri uri;
                if (file.isIgnored() && (uri = file.uri) != null) {
                    retVal[index++] = uri;
                } else if (!TextUtils.isEmpty(file.name)) {
                    retVal[index++] = UriUtils.parseUri("file://" + file.name);
                }
            }
        }
        return retVal;
    }

    @Override
    public int getChunkCount() {
        if (enabled) {
            return items.size();
        }
        return 0;
    }

    @Override
    public boolean isSupportsRanges() {
        // True when there are no entries, or when the list is null.
        return items == null || items.isEmpty();
    }

    @Override
    public boolean isSupportsPause() {
        // A null resultFlag means setEnabled(true) has never been called, and reads as false.
        return resultFlag == null ? false : resultFlag;
    }

    @Override
    public void reset() {
        super.reset();
        if (items != null) items.clear();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<FileEntry> getItems() {
        return items;
    }

    public void setItems(List<FileEntry> items) {
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            // Only enabling updates the flag, so disabling keeps the last value, and later changes
            // to items are not reflected until the next enable.
            this.resultFlag = !CollectionUtils.isEmpty(items);
        }
    }
}
