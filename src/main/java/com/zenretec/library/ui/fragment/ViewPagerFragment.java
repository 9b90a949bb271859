/*
 * BaseFragment that, on its lazy load, inflates a tab strip and a ViewPager into the content view
 * and wires them together. The pager and tab fields exist only after onLazyLoad. So
 * setPagerAdapter binds the adapter at once only if that has happened, and methods such as
 * setSelection need it to have run. Page events from the tab strip and clicks on other tabs go to
 * empty hooks for subclasses, while a click on the current tab asks that page to scroll to its
 * top.
 */
package com.zenretec.library.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenretec.library.R;
import com.zenretec.library.ui.listener.FastScrollTopListener;

/**
 * 顶部有ViewPager+SmartTabLayout 的BaseFragment 的样式
 */

public class ViewPagerFragment extends BaseFragment {
    private static final String TAG = "ViewPagerFragment";

    protected PagerAdapter pagerAdapter;

    protected ViewPager viewPager;

    protected SmartTabLayout tabLayout;

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, contentView, savedInstanceState);
        View mViewContainer;
        if(useCenterTab()){
            // contentView must be a ViewGroup; both layouts chosen by useCenterTab must provide
            // the viewpager and tab_container ids.
            mViewContainer = inflateView(inflater, R.layout.viewpagerfragmentlay_centertab, (ViewGroup) contentView);
        }else{
            mViewContainer = inflateView(inflater, R.layout.viewpagerfragmentlay, (ViewGroup) contentView);
        }
        viewPager = mViewContainer.findViewById(R.id.viewpager);
        tabLayout = mViewContainer.findViewById(R.id.tab_container);
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                // The tab layout's root must be a TextView; its text is the adapter's page title
                // for the position.
                TextView title = (TextView) inflater.inflate(R.layout.layout_recommend_tab, container, false);
                title.setText(adapter.getPageTitle(position));
                return title;
            }
        });
        tabLayout.setOnPageChangeListener(pageChangeListener);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // 点击当前tab时回到顶部
                if(viewPager.getCurrentItem()==position){
                    PagerAdapter adapter =  viewPager.getAdapter();
                    // Only a FragmentStatePagerAdapter is handled. The fragment comes from its
                    // getItem and is asked to scroll only if it implements FastScrollTopListener.
                    if(adapter instanceof FragmentStatePagerAdapter){
                        Fragment fragment = ((FragmentStatePagerAdapter) adapter).getItem(position);
                        if(fragment instanceof FastScrollTopListener){
                            ((FastScrollTopListener) fragment).scrollBackTop();
                        }
                    }
                }else{
                    onTabClicked2(position);
                }
            }
        });
    }

    protected void onTabClicked2(int position) {
    }

    /**
     * 获取当前下标
     */
    protected int getCurrentPosition(){
        // Returns 0 before onLazyLoad, whereas getSelectedItemPosition needs viewPager to exist.
        if(viewPager!=null){
           return viewPager.getCurrentItem();
        }
        return 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 是否使用居中tab
     */
    protected boolean useCenterTab(){
        return false;
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            onPageStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            onPageScrolled2(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            onPageSelected2(position);
        }

    };

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    protected void onPageStateChanged(int state) {
    }

    protected void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels) {
    }

    protected void onPageSelected2(int position) {
    }

    public void setOffscreenLimit(int num) {
        // Values of 1 or less are ignored and the pager keeps its current limit; viewPager must
        // already exist.
        if(num > 1){
            viewPager.setOffscreenPageLimit(num);
        }
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;

        // Before onLazyLoad the adapter is only stored. setViewPager follows setAdapter so the tab
        // strip builds its tabs from the new adapter.
        if(viewPager!=null){
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
        }
    }

    public int getSelectedItemPosition(){
        return viewPager.getCurrentItem();
    }

    public void setSelection(int item){
        viewPager.setCurrentItem(item);
    }

}
