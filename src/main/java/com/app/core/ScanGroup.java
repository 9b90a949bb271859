package com.app.core;

import java.util.List;

/**
 * Plain public holder; permissionType is the type code its items share.
 */
public class ScanGroup {
    public String description;
    public String title;
    public int permissionType;
    public List<ScanItem2> items;
}
