package com.melrevik.libclean.pic.similar;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.core.FileEntry;

/**
 * Sorted newest-first on size, which queryImages fills with the file time; the reserved item is
 * the one kept from each similar group.
 */
public class BitmapBO extends FileEntry implements Comparable, Parcelable {
    /** hash数值 **/
    private int[] hash;
    private boolean reserved;
    private double definition;

    public final void setDefinition(double d) {
        this.definition = d;
    }

    public final double getDefinition() {
        return this.definition;
    }

    /**
     * Higher definition wins, then the larger modifiedTime; a full tie or a null argument returns
     * this, so a left-to-right fold keeps the earliest equal item.
     */
    public BitmapBO pickBetter(BitmapBO bitmapBO) {
        double d = this.definition;
        if (bitmapBO == null) {
            return this;
        }
        double d2 = bitmapBO.definition;
        if (d > d2) {
            return this;
        }
        if (d < d2) {
            return bitmapBO;
        }
        long j = this.modifiedTime;
        long j2 = bitmapBO.modifiedTime;
        if (j > j2) {
            return this;
        }
        if (j < j2) {
            return bitmapBO;
        }
        return this;
    }

    public final int[] getHash() {
        return this.hash;
    }

    public final boolean isReserved() {
        return this.reserved;
    }

    public final void setHash(int[] iArr) {
        this.hash = iArr;
    }

    public final void setReserved(boolean z) {
        this.reserved = z;
    }

    public static final Creator<BitmapBO> CREATOR = new Creator<BitmapBO>() {
        @Override
        public BitmapBO createFromParcel(Parcel parcel) {
            return null;
        }

        @Override
        public BitmapBO[] newArray(int size) {
            return new BitmapBO[0];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    @Override
    public int compareTo(Object obj) {
        // Returns -1 when this.size is larger, 1 when smaller, and 0 for equal sizes.
        BitmapBO other = (BitmapBO) obj;
        return this.size > other.size ? -1 : (this.size < other.size ? 1 : 0);
    }
}
