package com.melrevik.libclean.mode;

import java.util.List;

/**
 * The cache of one app; its children (JunkChildCacheOfChild) are the single cache folders.
 */
public class JunkChildCache extends JunkChild {
    public String packageName;
    public CharSequence tip;
    public boolean isExpanded;
    public List<JunkChild> childCacheOfChild;
}
