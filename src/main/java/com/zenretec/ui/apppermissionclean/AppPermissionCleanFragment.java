package com.zenretec.ui.apppermissionclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.ScanManager;
import com.app.core.PermissionScanResult;
import com.app.core.ScanGroup;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.apppermissionclean.adapter.AppPermissionAdapter;
import com.zenretec.ui.dumpclean.widget.SGTextView;

import java.util.ArrayList;

/**
 * Lists the permission groups found by scan task 10 and shows how many there are. Tapping the
 * completed area, or having nothing to list, reports onCleanOver to the listener set by the host
 * activity. onCreateView loads the groups before it builds the views, because the adapter is
 * handed the groups list when it is created.
 */
public class AppPermissionCleanFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout completedLayout;
    private RecyclerView contentList;
    private SGTextView countText;
    private ArrayList<ScanGroup> groups;
    private AppPermissionScanListener listener;

    private void loadGroups() {
        // groups is replaced with a new empty list before any early return, so it is never null
        // afterwards and never holds groups from an earlier load.
        groups = new ArrayList<>();
        IScanResult scanResult = ScanManager.getScanResult(10);
        if (!(scanResult instanceof PermissionScanResult)) {
            return;
        }

        ArrayList<ScanGroup> scanGroups = ((PermissionScanResult) scanResult).getScanGroups();
        if (scanGroups == null) {
            return;
        }

        for (ScanGroup group : scanGroups) {
            if (group == null) {
                continue;
            }
            // Example: of four groups, where one is null and one has no items, two are kept and
            // countText later shows 2.
            if (group.items == null || group.items.size() == 0) {
                continue;
            }
            groups.add(group);
        }
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }

        completedLayout = view.findViewById(R.id.fl_completed);
        countText = view.findViewById(R.id.tv_num);
        contentList = view.findViewById(R.id.rv_content);

        completedLayout.setOnClickListener(this);

        contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        AppPermissionAdapter adapter = new AppPermissionAdapter(getActivity(), groups);
        contentList.setAdapter(adapter);
    }

    private void notifyCleanOver() {
        if (listener != null) {
            listener.onCleanOver();
        }
    }

    public void setListener(AppPermissionScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // If setListener was never called, listener is null, and then only the statistics event is
        // sent.
        if (view.getId() == R.id.fl_completed) {
            notifyCleanOver();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("safe").setPageName("ok").build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_permission_clean, container, false);
        loadGroups();
        initViews(view);

        // With nothing to list, the listener is told at once, while the view is still being
        // created, so the host moves on to the finished screen without a tap.
        if (groups == null || groups.size() == 0) {
            notifyCleanOver();
        }
        else {
            countText.setText(groups.size() + "");
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("safe").setPageName("detail").build());
        }
        return view;
    }
}
