package com.melrevik.libclean.recyclebin.model;

import com.app.core.FileEntry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclableInfo extends FileEntry implements Comparable<RecyclableInfo> {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_FOLDER = 1;

    public long deleteTime;
    public String fileName;
    public boolean selected2;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Orders larger deleteTime first, so sorting gives the latest deletion first. A null argument or
     * equal times compare as 0, so sorting keeps those elements' relative order.
     */
    @Override
    public int compareTo(RecyclableInfo o) {
        if (o != null && o.deleteTime != deleteTime) {
            if (this.deleteTime - o.deleteTime < 0) {
                return 1;
            } else {
                return -1;
            }
        } else {
            return 0;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
    }
}
