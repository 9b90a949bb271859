package com.app.core;

import android.net.Uri;

/**
 * Pairs a Uri with an int index in two public, mutable fields.
 */
public class UriWithIndex {
    public Uri uri;
    public int index;

    public UriWithIndex(Uri uri, int index) {
        this.uri = uri;
        this.index = index;
    }
}
