/*
 * Scan result item for the libclean scanner, holding a file's name, path or uri, size, time,
 * count, tags and UI flags. clone returns a separate copy in which the tags list is duplicated
 * while uri and itemType are shared references. delete always returns false.
 */
package com.app.core;

import android.net.Uri;

import com.melrevik.libclean.ITEMTYPE;
import com.melrevik.libclean.core.IScanData;

import java.util.ArrayList;

public class FileEntry implements Cloneable, IScanData {

    public String name;
    public long size;
    public long modifiedTime;
    public int count;
    public ITEMTYPE itemType;
    public ArrayList<String> tags;

    /**
     * Category codes for setCategory; the default category 0 equals TYPE_OTHER.
     */
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_VIDEO = 1;
    private int category;
    public boolean selected;
    public boolean deleted;
    /**
     * Private with accessors, unlike the public selection flags; clone copies it directly.
     */
    private boolean ignored = false;
    public boolean checked = false;
    public String path;
    public Uri uri;

    public FileEntry() {
    }

    public int getCategory() {
        return category;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The result is discarded and the copy is built field by field.
        super.clone();
        FileEntry clone = new FileEntry();
        clone.name = this.name;
        clone.size = this.size;
        clone.modifiedTime = this.modifiedTime;
        clone.selected = this.selected;
        clone.category = this.category;
        clone.deleted = this.deleted;
        clone.ignored = this.ignored;
        clone.uri = this.uri;
        clone.path = this.path;
        clone.checked = this.checked;
        clone.count = this.count;
        clone.itemType = this.itemType;
        // A new list is made, so adding or removing tags on the copy leaves the original's list
        // untouched; a null list stays null.
        clone.tags = this.tags == null ? null : new ArrayList<>(this.tags);
        return clone;
    }

    @Override
    public boolean delete() {
        return false;
    }

    /**
     * Argument order is name, modifiedTime, size, so a call that swaps the two longs still
     * compiles but stores them crosswise.
     */
    public FileEntry(String name, long modifiedTime, long size) {
        this.name = name;
        this.size = size;
        this.modifiedTime = modifiedTime;
        this.category = 0;
        this.deleted = false;
    }
}
