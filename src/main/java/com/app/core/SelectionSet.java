package com.app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The entries chosen on a detail page, keyed by their path (name). Not synchronized: callers lock
 * on the set.
 */
public class SelectionSet {
    private final Map<String, FileEntry> selected = new LinkedHashMap<>();

    public void add(FileEntry entry) {
        if (entry != null && entry.name != null) {
            selected.put(entry.name, entry);
        }
    }

    public void remove(FileEntry entry) {
        if (entry != null && entry.name != null) {
            selected.remove(entry.name);
        }
    }

    public void clear() {
        selected.clear();
    }

    public boolean isEmpty() {
        return selected.isEmpty();
    }

    public Collection<FileEntry> getSelectedItems() {
        return selected.values();
    }

    public List<FileEntry> getSelectedCopy() {
        return new ArrayList<>(selected.values());
    }

    public Map<String, FileEntry> getSelectedMap() {
        return new LinkedHashMap<>(selected);
    }

    /**
     * Bytes of the chosen entries.
     */
    public long getTotalSize() {
        long total = 0L;
        for (FileEntry entry : selected.values()) {
            total += entry.size;
        }
        return total;
    }

    /**
     * Keeps only the entries still listed in itemsByPath, as the instances listed there; a null
     * map empties the set.
     */
    public void syncWith(Map<String, FileEntry> itemsByPath) {
        if (itemsByPath == null) {
            selected.clear();
            return;
        }
        Iterator<Map.Entry<String, FileEntry>> iterator = selected.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, FileEntry> entry = iterator.next();
            FileEntry current = itemsByPath.get(entry.getKey());
            if (current == null) {
                iterator.remove();
            } else {
                entry.setValue(current);
            }
        }
    }
}
