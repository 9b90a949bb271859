/*
 * Two-page timed-clean screen: a settings page and a report page in a ViewPager, linked to a
 * TabLayout. The title list, in the same order as the adapter's fragment list, feeds both the page
 * titles and custom tab views. A tab selection listener makes the selected title 17sp bold and the
 * others 15sp normal. selectTab switches to the report page when the activity or the arguments ask
 * for it.
 */
package com.zenretec.ui.timingclean;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.app.core.AppContextHolder;
import com.app.core.CollectionUtils;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基于TAB ViewPager实现
 */
public class TimingCleanFragment extends BaseFragment {
    /**
     * The only tab value selectTab acts on. It maps to page 1.
     */
    public static final String TAB_REPORT = "tab_report";
    private View rootView;
    /**
     * Resolved through the application context when the fragment is constructed. Index 0 is
     * settings and index 1 is report, matching the adapter's fragment order.
     */
    private final List<String> tabTitles = Arrays.asList(
            AppContextHolder.getContext().getString(R.string.timing_clean_settings),
            AppContextHolder.getContext().getString(R.string.timing_clean_report)
    );
    private ViewPager viewPager;

    public static TimingCleanFragment newInstance() {
        return new TimingCleanFragment();
    }

    private static class TimingCleanPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> titles = new ArrayList<>();
        /**
         * A fresh settings and report fragment pair is built for each adapter, and setupViews
         * creates a new adapter each time the view is created.
         */
        private List<Fragment> fragments = Arrays.<Fragment>asList(
                TimingCleanSettingsFragment.newInstance(),
                TimingCleanReportFragment.newInstance()
        );

        public TimingCleanPagerAdapter(@NonNull FragmentManager fm, List<String> titlei) {
            super(fm);
            if (!CollectionUtils.isEmpty(titlei)) {
                titles.addAll(titlei);
            }
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list (2), so the titles list must have at
            // least as many entries.
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Left empty so the pager's saved state is discarded, and pages always come from this
         * adapter's own fragment list.
         */
        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, but setupViews still runs each time
        // and reattaches a new adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_timing_clean, container, false);

        }
        setupViews();
        return rootView;
    }

    private View createTabView(int index) {
        // Inflated with no parent, because TabLayout attaches the view itself through
        // setCustomView.
        final View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_timing_clean_tab, null);
        final TextView tvTitle = tabView.findViewById(R.id.tv_tab_title);
        tvTitle.setText(tabTitles.get(index));
        return tabView;
    }

    private void setupViews() {
        if (rootView == null) return;
        final TitleBar titleBar = rootView.findViewById(R.id.title_bar);
        StatusBarUtils2.addStatusBarPadding(titleBar);
        final TabLayout tabLayout = rootView.findViewById(R.id.tl_timing_clean_tabs);
        // Long-click is disabled here and on each tab view below. The tooltip is also cleared on
        // Android 8.0+, so a long press shows no title popup.
        tabLayout.setLongClickable(false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager = rootView.findViewById(R.id.vp_timing_clean);
        viewPager.setAdapter(new TimingCleanPagerAdapter(getChildFragmentManager(), tabTitles));
        // Creates one tab per page title. The loop below then replaces each tab's content with the
        // custom title view.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            tab.setCustomView(createTabView(i));
            if (tab.view != null) {
                tab.view.setLongClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tab.view.setTooltipText("");
                }
            }
        }
        final Bundle args = getArguments();
        if (args != null) {
            // Only "tab_report" changes the page. Moving the pager also selects that tab and fires
            // onTabSelected for styling.
            selectTab(args.getString("tab"));
        }
        // Tab 0 was selected during setupWithViewPager, before its custom view existed, so its
        // selected style is applied here by hand.
        updateTabStyle(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()), true);
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab == null) return;
        final View customView = tab.getCustomView();
        // Styling takes effect only when the custom view itself is a TextView. Any other view is
        // left as inflated.
        if (customView instanceof TextView) {
            final TextView tabTitle = (TextView) customView;
            if (selected) {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    public void selectTab(String tab) {
        // Example: "tab_report" moves to page 1. Null, "", any other value, or a call before the
        // view exists leaves the page unchanged.
        if (!TextUtils.isEmpty(tab) && TextUtils.equals(tab, TAB_REPORT) && viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }
}
