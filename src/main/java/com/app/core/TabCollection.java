package com.app.core;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The home screen's bottom tabs in display order; each tab's page is created on first request
 * and kept by the tab.
 */
public class TabCollection<T extends BottomTabItem> extends ArrayList<T> {

    /**
     * Appends the tab and gives it its place in the list, which the home pager and bottom bar
     * read through getPosition.
     */
    @Override
    public boolean add(T item) {
        if (item != null) {
            item.setPosition(size());
        }
        return super.add(item);
    }

    /**
     * The page of the tab at position, created when the tab has none yet; null when there is no
     * tab there.
     */
    public Fragment getFragment(int position) {
        if (position < 0 || position >= size()) {
            return null;
        }
        T item = get(position);
        if (item == null) {
            return null;
        }
        Fragment fragment = item.getFragment();
        if (fragment == null) {
            fragment = item.createFragment();
            item.setFragment(fragment);
        }
        return fragment;
    }
}
