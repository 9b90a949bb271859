/*
 * Feeds the clean home pager either one page or two, switched by setShowAll. The constructor
 * builds both fragments once, and getCount and getItem read the flag. Because getItemPosition
 * reports every page as gone, the notify in setShowAll makes the pager drop its pages and request
 * them again.
 */
package com.zenretec.ui.home.clean;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.core.CollectionUtils;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.home.clean.child.TopOtherFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理主页viewpager adapter.
 */
public class CleanFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private boolean showAll = false;
    private List<BaseFragment> fragments;

    public CleanFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<>(2);
        fragments.add(TopCleanFragment.newInstance());
        fragments.add(TopOtherFragment.newInstance());
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean isShowAll) {
        this.showAll = isShowAll;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With showAll off the count is fixed at 1, so only the first fragment is reachable.
        return showAll ? (fragments == null ? 0 : fragments.size()) : 1;
    }

    @Override
    public Fragment getItem(int position) {
        // When showAll is off, every position maps to the first fragment.
        return CollectionUtils.isEmpty(fragments) ? null
                : (showAll ? fragments.get(position) : fragments.get(0));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
