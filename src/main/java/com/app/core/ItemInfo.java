/*
 * Holds a label, a path and an int size in final public fields fixed by the constructor.
 */
package com.app.core;

import javax.annotation.concurrent.Immutable;

@Immutable
public class ItemInfo {
    public final String label;
    public final String path;
    public final int size;

    public ItemInfo(String label, String path, int size) {
        this.label = label;
        this.path = path;
        this.size = size;
    }
}
