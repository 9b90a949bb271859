package com.app.core;

/**
 * One row of the permission settings list: style 1 is a permission item, 2 a group header; flags
 * says which permission the item's button asks for (2: notification access).
 */
public class ResourceConfig {
    public int style = 1;
    public int titleResId;
    public int messageResId;
    public int buttonResId;
    public int flags;
    public boolean cancelable;
}
