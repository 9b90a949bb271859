package com.app.core;

/**
 * A title row of a result list, with the total bytes of the rows under it.
 */
public class ItemSelector {
    public String title;
    public long totalSize;

    public ItemSelector(String title) {
        this.title = title;
    }
}
