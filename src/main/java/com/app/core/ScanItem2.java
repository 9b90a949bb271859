/*
 * A scanned app entry for the permission scan, holding its package, icon, label and permission
 * type, with twelve type codes 0 to 11. permissionType starts at -1, which matches none of these
 * codes. delete always returns false and removes nothing.
 */
package com.app.core;

import android.graphics.drawable.Drawable;

import com.melrevik.libclean.core.IScanData;

public class ScanItem2 implements IScanData {

    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;

    /**
     * 包名
     */
    public String packageName;
    /**
     * 图标
     */
    public Drawable icon;
    /**
     * 应用名称
     */
    public String appLabel;
    /**
     * 权限类别
     */
    public int permissionType = -1;

    /**
     * Always reports failure; nothing is deleted.
     */
    @Override
    public boolean delete() {
        return false;
    }
}
