/*
 * Shows installed apps ordered from least to most recently used, in a list backed by
 * InfrequentlyUsedAppAdapter. onCreate creates the shared usageList and registers the fragment as
 * an installed-app observer, and onViewCreated binds the adapter to that list. onLazyLoad and
 * observer notifications call loadUsageData, which gathers and sorts usage on a background thread.
 * It then refills usageList and pushes it to the adapter on the main thread, so the list is only
 * written on the main thread.
 */
package com.zenretec.ui.usage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.core.CollectionUtils;
import com.app.core.InstalledAppManager;
import com.app.core.Observable2;
import com.app.core.ThreadUtils;
import com.app.core.UsageStatsHelper;
import com.zenretec.R;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.game.model.GameUseInfo;
import com.zenretec.ui.usage.adapter.InfrequentlyUsedAppAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class InfrequentlyUsedAppFragment extends BaseFragment implements CleanObserver
{
    /*================================实例属性=========================================*/

    private List<GameUseInfo> usageList;

    /**
     * Null until onViewCreated runs; updateAdapterData does nothing while it is null.
     */
    private ListView listView;

    /*================================工厂方法=========================================*/

    public static InfrequentlyUsedAppFragment newInstance() {
        return new InfrequentlyUsedAppFragment();
    }

    /*================================业务方法=========================================*/

    private static int compareByLastUsed(GameUseInfo item1, GameUseInfo item2)
    {
        if (item1 == null && item2 == null) {
            return 0;
        }
        if (item1 == null) {
            return 1;
        }
        if (item2 == null) {
            return -1;
        }
        if (item1.mLastTimeUsed == item2.mLastTimeUsed) {
            return 0;
        }

        return item1.mLastTimeUsed > item2.mLastTimeUsed ? 1 : -1;
    }

    /**
     * Runs on the first lazy load and on each install, removal or load-complete notification. If
     * the manager has no apps, or the helper returns null, nothing changes and the previous rows
     * stay shown.
     */
    private void loadUsageData()
    {
        if (!isAdded())
        {
            return;
        }
        ThreadUtils.runOnBackground(new Runnable()
        {
            @Override
            public void run()
            {
                // Rechecked because the fragment may have been detached while the task waited to
                // run, and getContext() is used below.
                if (!isAdded())
                {
                    return;
                }
                ConcurrentHashMap<String, InstalledApp> userApps = InstalledAppManager.getInstance().getUserApps();

                if (userApps == null || userApps.values() == null || userApps.values().size() == 0)
                {
                    return;
                }
                // Null entries are dropped so collectGameUsage only receives real apps.
                ArrayList<InstalledApp> validApps = new ArrayList<>();

                for (InstalledApp app : userApps.values())
                {
                    if (app == null)
                    {
                        continue;
                    }
                    validApps.add(app);
                }

                final List<GameUseInfo> usage = UsageStatsHelper.collectGameUsage(validApps, getContext());

                if (usage != null)
                {
                    // Sorting happens here, off the main thread, before the result is handed over.
                    sortUsageList(usage);
                    ThreadUtils.runOnMainThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Checked again after the hop back to the main thread, because the
                            // fragment can be removed in the meantime.
                            if (!isAdded())
                            {
                                return;
                            }

                            // The same list object is cleared and refilled rather than replaced,
                            // and null items are skipped.
                            usageList.clear();
                            for (GameUseInfo item : usage)
                            {
                                if (item == null) {
                                    continue;
                                }
                                usageList.add(item);
                            }
                            // Posts one more main-thread task; the adapter copies usageList when
                            // that task runs.
                            postAdapterUpdate();
                        }
                    });
                }

            }
        });
    }

    private void initUsageList()
    {
        usageList = new ArrayList<>();
    }

    /**
     * Copies usageList into the list's adapter. This is a no-op before onViewCreated, or when the
     * adapter is of another type.
     */
    private void updateAdapterData()
    {
        if (listView == null || usageList == null)
        {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof InfrequentlyUsedAppAdapter)
        {
            ((InfrequentlyUsedAppAdapter)adapter).replaceItems(usageList);
        }
    }

    /**
     * Sorts the given list in place with compareByLastUsed; null or empty input returns at once.
     * Any exception from the sort is printed rather than thrown, so the rows are still delivered.
     */
    private void sortUsageList(final List<GameUseInfo> usageList)
    {
        if (CollectionUtils.isEmpty(usageList))
        {
            return;
        }
        try {
            Collections.sort(usageList, new Comparator<GameUseInfo>()
            {
                @Override
                public int compare(GameUseInfo item1, GameUseInfo item2)
                {
                    return compareByLastUsed(item1, item2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postAdapterUpdate()
    {
        ThreadUtils.runOnMainThread(InfrequentlyUsedAppFragment.this::updateAdapterData);
    }

    /*=======================================Override=====================================================*/

    @Override
    protected void lazyLoad(LayoutInflater inflater, View rootView, @Nullable Bundle savedInstanceState, boolean useLogicRootView)
    {
        super.lazyLoad(inflater, rootView, savedInstanceState, useLogicRootView);

        // Records a show event for the unused-apps page whenever this lazy-load override runs.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("unused")
                .build());
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View rootView, @Nullable Bundle savedInstanceState)
    {
        super.onLazyLoad(inflater, rootView, savedInstanceState);

        // First load of usage data for this page.
        loadUsageData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initUsageList();
        // Stays registered until onDestroy, so update() can arrive while the fragment is not
        // added; loadUsageData returns early in that case.
        InstalledAppManager.getInstance().addObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.common_list_view, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        InstalledAppManager.getInstance().removeObserver(this);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);
        listView = rootView.findViewById(R.id.lv_common);
        InfrequentlyUsedAppAdapter _adapter = new InfrequentlyUsedAppAdapter(getActivity());
        listView.setAdapter(_adapter);
        // Binds whatever usageList holds now, which is empty on first creation; later loads arrive
        // through updateAdapterData.
        _adapter.replaceItems(usageList);
    }

    @Override
    public void update(Observable2 o, Object arg) {
        // Reloads for a Pair whose first is the install or remove key, or for the String sent when
        // installed apps finish loading; any other argument is ignored.
        if (arg instanceof Pair) {
            Pair pair = (Pair) arg;
            if ("pref.app.remove".equals(pair.first)
                    || "pref.app.install".equals(pair.first))
            {
                loadUsageData();
            }
        }
        else if (arg instanceof String) {
            String messsage = (String) arg;
            if (TextUtils.equals(messsage, "load_installed_apps_done")) {
                loadUsageData();
            }
        }
    }
}
