/*
 * Collects TargetNamePair entries under a key, each pairing a value with a separator. addEntry
 * uses "=", while addEntryWithSeparator takes any separator. close only sets the closed flag.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 按分隔符收集条目的构建器
 */
public class RequestBuilder2 {

    private String key;
    private boolean closed;
    private List<TargetNamePair> entries;

    public RequestBuilder2(String key) {
        this.key = key;
        this.entries = new ArrayList<>();
    }

    public TargetNamePair addEntry(EntityProperty value) {
        return addEntryWithSeparator(value, "=");
    }

    public TargetNamePair addEntryWithSeparator(EntityProperty value, String separator) {
        TargetNamePair entry = new TargetNamePair(value, separator);
        entries.add(entry);
        return entry;
    }

    public void close() {
        this.closed = true;
    }
}
