package com.melrevik.libclean.mode;

import android.net.Uri;

import java.util.List;

/**
 * Cached videos of one app: the cache paths that go when it is cleaned, and the icon shown for it.
 */
public class JunkChildVideo extends JunkChild {
    public List<String> cachePaths;
    public Uri mIconUri;
}
