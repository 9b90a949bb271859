/*
 * Plain record for one scanned file or document, filled by the scanners and handed on as an
 * IScanData entry. equals and hashCode use the same set of fields, so records used in hash-based
 * collections agree on both.
 */
package com.app.core;

import android.net.Uri;

import com.melrevik.libclean.core.IScanData;

import java.util.Objects;

public class ScanFileInfo implements IScanData {
    public String category;
    public boolean checked = false;
    public boolean ignored = false;
    public String name;
    public String path;
    public boolean isDirectory;
    public int priority;
    public boolean hidden;
    public int fileType;
    public long size;
    public int sourceType;
    public Uri uri;
    public int level;
    public boolean canRead;
    public boolean canWrite;
    public String label;
    public long lastModified;

    /**
     * Always reports failure; the record itself deletes nothing.
     */
    @Override
    public boolean delete() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ScanFileInfo that = (ScanFileInfo) obj;
        // fileType, sourceType, uri, checked and ignored are not compared, so two document records
        // that differ only in Uri are equal.
        if (priority != that.priority || size != that.size || isDirectory != that.isDirectory || level != that.level || canRead != that.canRead || canWrite != that.canWrite || hidden != that.hidden || lastModified != that.lastModified || !Objects.equals(name, that.name) || !Objects.equals(path, that.path) || !Objects.equals(category, that.category)) {
            return false;
        }
        return Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals with the usual multiplier of 31. Each long is folded by
        // XOR of its two halves, so a size of 5 contributes 5.
        int result = priority;
        result = (31 * result) + (name != null ? name.hashCode() : 0);
        result = (31 * result) + (path != null ? path.hashCode() : 0);
        result = (31 * result) + ((int) (size ^ (size >>> 32)));
        result = (31 * result) + (isDirectory ? 1 : 0);
        result = (31 * result) + level;
        result = (31 * result) + (canRead ? 1 : 0);
        result = (31 * result) + (canWrite ? 1 : 0);
        result = (31 * result) + (hidden ? 1 : 0);
        result = (31 * result) + (category != null ? category.hashCode() : 0);
        result = (31 * result) + (label != null ? label.hashCode() : 0);
        return (31 * result) + ((int) (lastModified ^ (lastModified >>> 32)));
    }
}
