/*
 * Holds one category of cleanable items for the scan screen: its type, title, icon resource,
 * selection state and whether scanning has finished, plus the items found in it. Items are
 * appended with addChildren as scan results arrive, and reset returns the category to its starting
 * state (selected, not finished, no items) so it can be scanned again.
 */
package com.app.core;

import androidx.annotation.DrawableRes;

import java.util.ArrayList;
import java.util.List;

public class CleanCategory implements Cloneable {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    public static final int MODE_ALL = 3;
    public static final int MODE_CUSTOM = 4;

    private int categoryType;
    private String title; // 分类标题
    @DrawableRes
    private int iconRes; // 分类图标

    private boolean scanFinished; // 是否扫描完成

    /**
     * Categories start out selected, and reset restores this default.
     */
    private boolean selected = true;
    private List<PlaceholderAdapter> children; // 分类内的数据


    public CleanCategory(int categoryType, String title, @DrawableRes int iconRes) {
        this.categoryType = categoryType;
        this.title = title;
        this.iconRes = iconRes;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The list is created on first use, so getChildren returns null until this has been called
     * once; passing a null list throws from addAll.
     */
    public void addChildren(List<PlaceholderAdapter> children) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.addAll(children);
    }

    public void reset() {
        this.selected = true;
        this.scanFinished = false;
        // Clearing keeps the same list instance rather than dropping it, so anyone holding the
        // list from getChildren sees it empty.
        if (this.children != null) {
            this.children.clear();
        }
    }

    public List<PlaceholderAdapter> getChildren() {
        return this.children;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getCategoryType() {
        return this.categoryType;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same children list with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isScanFinished() {
        return this.scanFinished;
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }
}
