/*
 * Keeps a counter for each cookie, keyed by the low 32 bits of the long cookie. add starts the
 * counter at zero, increment raises it, get reads it back as a short, contains tests for it, and
 * remove drops it.
 */
package com.app.core;

import android.util.SparseIntArray;

public class CookieTracker {

    private final SparseIntArray cookies;

    public CookieTracker() {
        cookies = new SparseIntArray();
    }

    public void add(final long cookie) {
        cookies.put((int) cookie, 0);
    }

    public short get(final long cookie) {
        // A value of -1 means the cookie is absent, so get throws for a missing cookie. The mask
        // keeps only 16 bits, so a count of 65537 reads back as 1.
        int cookieValue = cookies.get((int) cookie, -1);
        if (cookieValue == -1) {
            throw new RuntimeException("Tried to get non-existent cookie");
        }
        return (short) (cookieValue & 0xFFFF);
    }

    public boolean contains(final long cookie) {
        return cookies.get((int) cookie, -1) != -1;
    }

    public void increment(final long cookie) {
        int cookieValue = cookies.get((int) cookie, -1);
        if (cookieValue == -1) {
            throw new RuntimeException("Tried to increment non-existent cookie");
        }
        cookies.put((int) cookie, cookieValue + 1);
    }

    public void remove(final long cookie) {
        cookies.delete((int) cookie);
    }
}
