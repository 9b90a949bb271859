package com.app.core;

/**
 * One row of the permission settings list: style 1 is a permission item, 2 a group header;
 * permissionType says which permission the item's button asks for (2: notification access);
 * buttonEnabled enables that button.
 */
public class ResourceConfig {
    public int style = 1;
    public int titleResId;
    public int messageResId;
    public int buttonResId;
    public int permissionType;
    public boolean buttonEnabled;
}
