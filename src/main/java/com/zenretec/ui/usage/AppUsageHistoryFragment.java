/*
 * Usage history page that lists user apps sorted by time in the foreground, most used first. It
 * registers with InstalledAppManager as an observer in onCreate and unregisters in onDestroy. App
 * install and removal notices, the "installed apps loaded" notice, and onLazyLoad all call
 * loadUsageData. loadUsageData collects usage on a background thread and sorts it, then on the
 * main thread refills usageList and pushes it into the AppUsageHistoryAdapter. usageList is
 * created in onCreate, before any view exists, so onViewCreated can bind it even while it is
 * empty.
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
import com.zenretec.ui.usage.adapter.BaseListAdapter;
import com.zenretec.ui.usage.adapter.AppUsageHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AppUsageHistoryFragment extends BaseFragment implements CleanObserver {

    private ListView listView;
    /**
     * Only changed inside main-thread runnables, which keeps it in step with the adapter that
     * displays it.
     */
    private List<GameUseInfo> usageList;

    public static AppUsageHistoryFragment newInstance() {
        return new AppUsageHistoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUsageList();
        InstalledAppManager.getInstance().registerObserver(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_usage_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.lv_common);
        BaseListAdapter<GameUseInfo> adapter = new AppUsageHistoryAdapter();
        listView.setAdapter(adapter);
        // Binds whatever the list holds now; on a recreated view that may be data from an earlier
        // load.
        adapter.replaceItems(usageList);
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View saveInstanceState, Bundle needLogin) {
        super.onLazyLoad(inflater, saveInstanceState, needLogin);
        loadUsageData();
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View saveInstanceState, Bundle needLogin, boolean parent) {
        super.lazyLoad(inflater, saveInstanceState, needLogin, parent);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("uselog")
                .build()
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InstalledAppManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void update(Observable2 observable, Object arg) {

        if (arg instanceof Pair) {
            // Only the first element, the event key, is read; the second is ignored.
            Pair<String, Object> message = (Pair<String, Object>) arg;
            if ("pref.app.remove".equals(message.first) ||
                    "pref.app.install".equals(message.first)) {
                loadUsageData();
            }
        } else if (arg instanceof String) {
            if (TextUtils.equals((String) arg, "load_installed_apps_done")) {
                loadUsageData();
            }
        }
    }

    private void loadUsageData() {

        // isAdded is checked here, again on the background thread, and again on the main thread,
        // because the fragment can be detached between the steps and getContext would then return
        // null.
        if (!isAdded()) {
            return;
        }

        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {

                if (!isAdded()) {
                    return;
                }

                ConcurrentHashMap<String, InstalledApp> appInfos = InstalledAppManager.getInstance().getUserApps();
                // With no user apps, the method returns without touching usageList, so the rows
                // already shown stay.
                if (appInfos == null || appInfos.values() == null ||
                        appInfos.values().size() == 0) {
                    return;
                }

                ArrayList<InstalledApp> appList = new ArrayList<>();
                for (InstalledApp appInfo : appInfos.values()) {
                    if (appInfo == null) {
                        continue;
                    }
                    appList.add(appInfo);
                }

                // The context is read on the background thread; the isAdded check above guards it
                // only at that moment.
                List<GameUseInfo> gameUseInfos = UsageStatsHelper.collectGameUsage(appList, getContext());

                if (gameUseInfos == null ) {
                    return;
                }

                // Sorting happens off the main thread, before the handoff, so the UI thread only
                // copies the results.
                sortUsageList(gameUseInfos);

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!isAdded()) {
                            return;
                        }

                        // Cleared and refilled in place, skipping null entries, so the list object
                        // bound in onViewCreated stays the same.
                        usageList.clear();
                        for (GameUseInfo usageInfo : gameUseInfos) {
                            if (usageInfo == null) {
                                continue;
                            }
                            usageList.add(usageInfo);
                        }
                        // Posts another main-thread task, so the adapter refresh runs after this
                        // runnable has finished.
                        postAdapterUpdate();
                    }
                });
            }
        });
    }

    private void initUsageList() {
        usageList = new ArrayList<>();
    }

    private void refreshAdapter() {
        if (listView == null) {
            return;
        }
        ListAdapter adapter =
                listView.getAdapter();
        if (adapter instanceof AppUsageHistoryAdapter &&
                usageList != null) {
            ((AppUsageHistoryAdapter) adapter).replaceItems(usageList);
        }
    }

    private void sortUsageList(List<GameUseInfo> list) {

        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        try {
            // Any exception thrown while sorting is only logged, and the list keeps whatever order
            // it has.
            Collections.sort(list, (o1, o2) -> {
                return compareByForegroundTime(o1, o2);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders by descending foreground time with nulls last: 500 against 300 returns -1, so 500
     * comes first; two nulls, or equal times, return 0.
     */
    private static int compareByForegroundTime(GameUseInfo o1, GameUseInfo o2) {

        if (o1 == null && o2 == null) {
            return 0;
        }

        if (o1 == null) {
            return 1;
        }

        if (o2 == null) {
            return -1;
        }

        // Equality is tested first, so the >= branch only ever sees strictly different values, and
        // equal items compare as 0 as the sort contract requires.
        return o1.mTotalTimeInForeground ==
                o2.mTotalTimeInForeground ? 0 : (o1.mTotalTimeInForeground >= o2.mTotalTimeInForeground ? -1 : 1);
    }

    private void postAdapterUpdate() {
        ThreadUtils.runOnMainThread(() -> refreshAdapter());
    }
}
