/*
 * Keeps a RadioGroup of page dots in step with a ViewPager by checking the button for the selected
 * page. Positions are taken modulo pageCount, so with 3 pages position 7 checks the dot at index
 * 1.
 */
package com.zenretec.ui.widget;

import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

public class CircleIndicatorChangeListener implements ViewPager.OnPageChangeListener {
    private int pageCount;
    private RadioGroup indicatorGroup;

    public CircleIndicatorChangeListener(int pageCount, RadioGroup indicatorGroup) {
        this.pageCount = pageCount;
        this.indicatorGroup = indicatorGroup;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Nothing is checked when there are zero pages, the group is null or no child exists at
        // that index.
        if (indicatorGroup != null && pageCount > 0 && indicatorGroup.getChildAt(position % pageCount) != null) {
            indicatorGroup.check(indicatorGroup.getChildAt(position % pageCount).getId());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
