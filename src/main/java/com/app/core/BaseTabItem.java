package com.app.core;

import androidx.fragment.app.Fragment;

/**
 * A home tab: its label, its place in the tab bar and the page it opens.
 */
public abstract class BaseTabItem {

    private String label;

    private int position;

    public abstract Fragment createFragment();

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
