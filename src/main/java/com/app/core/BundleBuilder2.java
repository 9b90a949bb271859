/*
 * Builds an Android Bundle through chained calls. Each put method forwards its key and value to
 * one wrapped Bundle and returns the same builder, so calls can be strung together. The wrapped
 * Bundle is made once in the private constructor, either empty or as a copy of the Bundle given to
 * wrap, so later puts leave the caller's Bundle unchanged. getBundle hands out that wrapped
 * instance, and attachTo sets it as a Fragment's arguments, so either call normally ends a chain.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

public class BundleBuilder2 {

    private final Bundle bundle;

    public BundleBuilder2() {
        // Passing null makes the private constructor start from an empty Bundle.
        this(null);
    }

    public static BundleBuilder2 wrap(Bundle bundle) {
        // Goes through the copying constructor, so a null bundle gives an empty builder and a
        // non-null one is copied rather than written to.
        return new BundleBuilder2(bundle);
    }

    public BundleBuilder2 putByte(String key, byte value) {
        bundle.putByte(key, value);
        return this;
    }

    public Bundle getBundle() {
        // Returns the wrapped instance itself, not a copy, so puts made after this call still
        // change the returned Bundle.
        return bundle;
    }

    public <T extends Fragment> T attachTo(T fragment) {
        // Uses the wrapped Bundle as the fragment's arguments and returns the same fragment, so a
        // chain can end in the fragment itself.
        fragment.setArguments(getBundle());
        return fragment;
    }

    public BundleBuilder2 putAll(Bundle bundle) {
        // The parameter shadows the field, which is why this.bundle is spelled out. Keys already
        // present are replaced by the argument's entries.
        this.bundle.putAll(bundle);
        return this;
    }

    public BundleBuilder2 putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    /**
     * TargetApi only quiets lint for this method. Bundle.putBinder needs API 18, so callers on
     * older devices must check the SDK level first.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BundleBuilder2 putBinder(String key, IBinder binder) {
        bundle.putBinder(key, binder);
        return this;
    }

    public BundleBuilder2 putBooleanArray(String key, boolean[] array) {
        bundle.putBooleanArray(key, array);
        return this;
    }

    public BundleBuilder2 putBundle(String key, Bundle bundle) {
        // Same shadowing as in putAll. Here the argument is stored as one nested entry under key,
        // not merged.
        this.bundle.putBundle(key, bundle);
        return this;
    }

    public BundleBuilder2 putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
        return this;
    }

    public BundleBuilder2 putChar(String key, char value) {
        bundle.putChar(key, value);
        return this;
    }

    public BundleBuilder2 putCharArray(String key, char[] array) {
        bundle.putCharArray(key, array);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public BundleBuilder2 putCharSequenceArray(String key, CharSequence[] array) {
        bundle.putCharSequenceArray(key, array);
        return this;
    }

    public BundleBuilder2 putCharSequence(String key, CharSequence array) {
        bundle.putCharSequence(key, array);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public BundleBuilder2 putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        bundle.putCharSequenceArrayList(key, value);
        return this;
    }

    public BundleBuilder2 putDouble(String key, double value) {
        bundle.putDouble(key, value);
        return this;
    }

    public BundleBuilder2 putFloat(String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    public BundleBuilder2 putDoubleArray(String key, double[] array) {
        bundle.putDoubleArray(key, array);
        return this;
    }

    public BundleBuilder2 putFloatArray(String key, float[] array) {
        bundle.putFloatArray(key, array);
        return this;
    }

    public BundleBuilder2 putLongArray(String key, long[] array) {
        bundle.putLongArray(key, array);
        return this;
    }

    public BundleBuilder2 putIntArray(String key, int[] array) {
        bundle.putIntArray(key, array);
        return this;
    }

    public BundleBuilder2 putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder2 putIntegerArrayList(String key, ArrayList<Integer> value) {
        bundle.putIntegerArrayList(key, value);
        return this;
    }

    public BundleBuilder2 putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder2 putParcelableArray(String key, Parcelable[] value) {
        bundle.putParcelableArray(key, value);
        return this;
    }

    public BundleBuilder2 putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder2 putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
        return this;
    }

    public BundleBuilder2 putShort(String key, short value) {
        bundle.putShort(key, value);
        return this;
    }

    public BundleBuilder2 putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder2 putShortArray(String key, short[] array) {
        bundle.putShortArray(key, array);
        return this;
    }

    /**
     * putSize and putSizeF need API 21. The annotation does not stop a call on an older release,
     * so guard the call with a version check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BundleBuilder2 putSize(String key, Size size) {
        bundle.putSize(key, size);
        return this;
    }

    public BundleBuilder2 putStringArray(String key, String[] array) {
        bundle.putStringArray(key, array);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BundleBuilder2 putSizeF(String key, SizeF size) {
        bundle.putSizeF(key, size);
        return this;
    }

    public BundleBuilder2 putSparseParcelableArray(String key, SparseArray<? extends Parcelable> value) {
        bundle.putSparseParcelableArray(key, value);
        return this;
    }

    public BundleBuilder2 putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder2 putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    private BundleBuilder2(Bundle bundle) {
        // Copying keeps the caller's Bundle untouched by later puts. Null becomes a fresh empty
        // Bundle, so the field is never null.
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

}
