/*
 * Gathers scanned file entries into one list and keeps a running sum of their sizes. put appends
 * to both, reset clears both, and getResults hands out a copy of the list.
 */
package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.List;

public class ScanResultHolder implements IScanResult<FileEntry> {

    public ArrayList<FileEntry> results;
    public long totalSize = 0;

    public ScanResultHolder() {
        results = new ArrayList<>();
    }

    public ArrayList<FileEntry> getResults() {
        // Returns a new list, so callers can change it without touching results; the entries
        // themselves are shared.
        return new ArrayList<>(results);
    }

    @Override
    public void reset() {
        if (results != null) {
            results.clear();
        }
        totalSize = 0;
    }

    @Override
    public long getSize() {
        return totalSize;
    }

    @Override
    public void put(int groupId, List<FileEntry> data) {
        // A null list is ignored and null entries are skipped, so totalSize counts only added
        // entries. groupId is unused, and repeated entries are added again.
        if (data != null) {
            for (FileEntry entity : data) {
                if (entity == null) {
                    continue;
                }
                totalSize += entity.size;
                results.add(entity);
            }
        }
    }

    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public void syncDataWhenTaskCompleted(int what) {

    }

}
