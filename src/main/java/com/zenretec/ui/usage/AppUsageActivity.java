/*
 * Hosts the app usage pages in a ViewPager under a SmartTabLayout with custom tab views. onCreate
 * leaves at once when DeepLinkRouter.checkVip fails, picks the start tab from the intent action,
 * and then builds the tabs. On each resume, ensureUsageAccess checks usage access. If access is
 * needed, it starts a TimerWorkMonitor with an ActivityRestartCallback and opens the access
 * request. If access is still missing on a later resume, it backs out of the screen. Once access
 * is present, the monitor is paused. The selected tab title is bold at 17dp and the others are
 * normal at 14dp.
 */
package com.zenretec.ui.usage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.app.core.ActivityRestartCallback;
import com.app.core.ActivityTracker2;
import com.app.core.DeepLinkRouter;
import com.app.core.UsageAccessHelper;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.monitor.TimerWorkMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppUsageActivity extends ImmersiveActivity {
    public static final String ACTION_SHOW_FREQUENTLY = "action_show_frequently";
    public static final String ACTION_SHOW_RETRIEVE = "action_show_retrieve";
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Static, so it is shared across instances of this activity: an intent with neither action
     * keeps whatever tab index was chosen last.
     */
    private static int initialTabIndex = 0;

    private TimerWorkMonitor workMonitor = null;
    private boolean monitorStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() is followed by return so no layout or tabs are set up for a closing activity.
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            finish();
            return;
        }

        if (getIntent() != null) {
            if (ACTION_SHOW_FREQUENTLY.equals(getIntent().getAction())) {
                initialTabIndex = 0;
            } else if (ACTION_SHOW_RETRIEVE.equals(getIntent().getAction())) {
                initialTabIndex = 2;
            }
        }

        setContentView(R.layout.activity_app_usage);
        setupTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true result means access is granted, so any monitor started while waiting for the
        // grant is paused.
        if (ensureUsageAccess()) {
            if (workMonitor != null) {
                workMonitor.pause();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (workMonitor != null) {
            workMonitor.pause();
        }
    }

    private boolean ensureUsageAccess() {
        if (UsageAccessHelper.isAccessNeeded()) {
            // monitorStarted means the request was already shown once; coming back still without
            // access leaves the activity instead of asking again.
            if (monitorStarted) {
                onBackPressed();
                return false;
            }

            if (workMonitor == null) {
                // The monitor is created once, with a five-minute span (300000 ms) and a callback
                // that restarts this activity; on later calls the existing monitor is paused and
                // then started again.
                workMonitor = new TimerWorkMonitor(new ActivityRestartCallback(this),
                        TimeUnit.MINUTES.toMillis(5), 200, true);
            } else {
                workMonitor.pause();
            }
            workMonitor.start();

            UsageAccessHelper.requestAccess(this);
            monitorStarted = true;
        } else {
            return true;
        }

        // Reached whenever access was needed, so the caller skips the granted path.
        return false;
    }

    private View createTabView(String[] titles, ViewGroup container, int position, PagerAdapter adapter) {
        View tabView = getLayoutInflater().inflate(R.layout.layout_tab_app_usage, container, false);

        // Any failure while filling the tab is swallowed, so a tab view is still returned for the
        // strip.
        try {
            tabView.findViewById(R.id.img_icon).setVisibility(View.GONE);
            TextView tvName = tabView.findViewById(R.id.tv_name);
            tvName.setText(titles[position]);

            // The first tab starts with the selected styling; onPageSelected restyles every tab
            // whenever the page changes.
            if (position == 0) {
                tvName.setTextColor(ContextCompat.getColor(ActivityTracker2.getContext(), R.color.color_text1));
                tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
        } catch (Exception e) {

        }

        return tabView;
    }

    private void setupTabs() {
        SmartTabLayout tabLayout = findViewById(R.id.tab_container);
        // There are three titles, but the pager count comes from fragments; getPageTitle and the
        // tab views index titles by page position.
        final String[] titles = {"不常用应用", "使用记录", "应用找回"};
        tabLayout.setCustomTabView((container, position, adapter) -> {
            return createTabView(titles, container, position, adapter);
        });
        tabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    for (int index = 0; index < titles.length; index++) {
                        View tabView = tabLayout.getTabAt(index);
                        TextView tvName = tabView.findViewById(R.id.tv_name);
                        tvName.setTypeface(Typeface.defaultFromStyle(
                                index == position ? Typeface.BOLD : Typeface.NORMAL));
                        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, index == position ? 17 : 14);
                    }
                } catch (Exception e) {

                }
            }
        });

        ViewPager vpAppUsage = findViewById(R.id.vp_app_usage);

        fragments.add(InfrequentlyUsedAppFragment.newInstance());
        fragments.add(AppUsageHistoryFragment.newInstance());

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            @Nullable
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        vpAppUsage.setAdapter(pagerAdapter);

        // Attached after setAdapter, because SmartTabLayout builds its tabs from the pager's
        // adapter.
        tabLayout.setViewPager(vpAppUsage);

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);

        vpAppUsage.setCurrentItem(initialTabIndex);
        // A limit equal to the fragment count keeps every page alive, so the fragments are not
        // torn down when the user swipes between them.
        vpAppUsage.setOffscreenPageLimit(fragments.size());
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }
}
