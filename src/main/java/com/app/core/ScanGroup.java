package com.app.core;

import java.util.List;

/**
 * Plain public holder; nothing here keeps itemCount equal to the size of items.
 */
public class ScanGroup {
    public String groupName;
    public String groupPath;
    public int itemCount;
    public List<ScanItem2> items;
}
