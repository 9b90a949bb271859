package com.melrevik.libclean.recyclebin.model;

import com.app.core.FileEntry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclableInfo extends FileEntry implements Comparable<RecyclableInfo> {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_FOLDER = 1;

    public long size2;
    public String name2;
    public boolean selected2;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Orders larger size2 first, so sorting gives descending size. A null argument or equal sizes
     * compare as 0, so sorting keeps those elements' relative order.
     */
    @Override
    public int compareTo(RecyclableInfo o) {
        if (o != null && o.size2 != size2) {
            if (this.size2 - o.size2 < 0) {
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
