/*
 * Shows the deep-optimize tab: onCreateView inflates the layout and fills its RecyclerViewPlus
 * with the groups from CleanMenuHelper through DeepOptimizeAdapter. A tap on any item runs the
 * item's own action, records it as recent in CleanMenuHelper and reloads the groups so the adapter
 * reflects the change. Each lazy load resets the shared top bar and the status bar and sends a
 * page-show statistic.
 */
package com.zenretec.ui.home.deepoptimize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.CleanMenuHelper;
import com.app.core.FastClickChecker;
import com.app.core.FuncItem;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.home.HomeBaseFragment;

public class DeepOptimizeFragment extends HomeBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sticky_layout_deep_optimize, container, false);
        setupFuncGroups(rootView);
        return rootView;
    }

    private void setupFuncGroups(View rootView) {
        StatusBarUtils2.addStatusBarPadding(rootView.findViewById(R.id.title_bar));
        RecyclerViewPlus funcRecycler = rootView.findViewById(R.id.rv_func_group);
        funcRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        final DeepOptimizeAdapter adapter = new DeepOptimizeAdapter(getContext(), CleanMenuHelper.getMenuGroups());
        funcRecycler.setAdapter(adapter);
        // The listener is set after setAdapter; the adapter passes it to each group grid when that
        // row is bound.
        adapter.setListener(new DeepOptimizeAdapter.FuncItemAdapter.Listener() {
            @Override
            public void onFuncItemClicked(FuncItem item) {
                // Taps in quick succession, as FastClickChecker judges them, are dropped so that
                // an action does not start twice.
                if (FastClickChecker.isFastClick()) {
                    return;
                } else if (item != null) {
                    item.onItemClicked(getActivity());
                    CleanMenuHelper.saveRecent(item);
                    // Reloads the groups after saveRecent so the list reflects the item just used;
                    // setData rebinds every row.
                    adapter.setData(CleanMenuHelper.getMenuGroups());
                }
            }
        });
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View view, Bundle rootInstanceState, boolean firstShow) {
        super.lazyLoad(inflater, view, rootInstanceState, firstShow);
        //还原TopRightIcon
        if (scrollTabHolder != null) {
            scrollTabHolder.onTopRightIconUpdate(false);
            scrollTabHolder.onTopVisibility(false);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            StatusBarUtils2.setTransparentStatusBar(activity, false);
        }

        // Sent on every lazy load, not only the first, because firstShow is not checked.
        StatisticEvent event = new StatisticEvent.Builder()
                .setActionId("show")
                .setType("pageshow")
                .setPageName("deeptab")
                .build();
        StatisticSpec.sendNewEvent(event);
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View view, Bundle instanceState) {
        super.onLazyLoad(inflater, view, instanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
