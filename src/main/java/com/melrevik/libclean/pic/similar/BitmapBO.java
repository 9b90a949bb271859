package com.melrevik.libclean.pic.similar;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.core.FileEntry;

/**
 * Sorted newest-first on modifiedTime, which queryImages fills with the file time; the reserved
 * item is the one kept from each similar group.
 */
public class BitmapBO extends FileEntry implements Comparable, Parcelable {
    /** hash数值 **/
    private int[] hash;
    private boolean reserved;
    private double definition;

    public final void setDefinition(double definition) {
        this.definition = definition;
    }

    public final double getDefinition() {
        return this.definition;
    }

    /**
     * Higher definition wins, then the larger size; a full tie or a null argument returns
     * this, so a left-to-right fold keeps the earliest equal item.
     */
    public BitmapBO pickBetter(BitmapBO bitmapBO) {
        double ownDefinition = this.definition;
        if (bitmapBO == null) {
            return this;
        }
        double otherDefinition = bitmapBO.definition;
        if (ownDefinition > otherDefinition) {
            return this;
        }
        if (ownDefinition < otherDefinition) {
            return bitmapBO;
        }
        long ownSize = this.size;
        long otherSize = bitmapBO.size;
        if (ownSize > otherSize) {
            return this;
        }
        if (ownSize < otherSize) {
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

    public final void setHash(int[] hash) {
        this.hash = hash;
    }

    public final void setReserved(boolean reserved) {
        this.reserved = reserved;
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
        // Returns -1 when this.modifiedTime is larger, 1 when smaller, and 0 for equal times.
        BitmapBO other = (BitmapBO) obj;
        return this.modifiedTime > other.modifiedTime ? -1 : (this.modifiedTime < other.modifiedTime ? 1 : 0);
    }
}
