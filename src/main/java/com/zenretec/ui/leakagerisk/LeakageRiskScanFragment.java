/*
 * Shows the live results of scan task 9 in an expandable list and starts that task when its view
 * is created. On each status change it reloads the risk items into the adapter on the main thread.
 * Once ScanManager reports the task finished, it tells the listener set by the host to show the
 * result page. The subscription lasts from onCreateView to onDestroyView.
 */
package com.zenretec.ui.leakagerisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.app.core.ExpandableAdapterWrapper;
import com.app.core.LeakageRiskAdapter;
import com.app.core.BackgroundExecutor;
import com.app.core.NetworkUtils;
import com.app.core.PrivacyLeakScanResult;
import com.app.core.ScanManager;
import com.app.core.ScanStatus;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;

import java.util.List;

public class LeakageRiskScanFragment extends BaseFragment implements ScanTaskObserver {

    private FloatingGroupExpandableListView expandableList;
    private LeakageRiskAdapter adapter;
    /**
     * Despite its name, this is set by the first status change that arrives while the scan is
     * unfinished. It gates the one-time show event and the done-time record.
     */
    private volatile boolean overShown;
    private LeakageRiskScanListener listener;
    private View headerView;

    public void setListener(LeakageRiskScanListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not applied.
        View root = inflater.inflate(R.layout.fragment_leakage_risk, null);
        setupList(root);
        ScanManager.subscribe(9, this);
        ScanManager.runTask(9);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScanManager.unsubscribe(9, this);
    }

    private void setupList(View root) {
        if (root == null) {
            return;
        }
        expandableList = root.findViewById(R.id.expandable_list);
        expandableList.addHeaderView(createHeaderView());
        adapter = new LeakageRiskAdapter(getContext());
        expandableList.setAdapter(new ExpandableAdapterWrapper(adapter));
        refreshData();
        // Expands only the groups present right after the first load; groups added by later
        // refreshes are not expanded by this loop.
        for (int groupIndex = 0, groupCount = adapter.getGroupCount(); groupIndex < groupCount; groupIndex++) {
            expandableList.expandGroup(groupIndex);
        }
    }

    private View createHeaderView() {
        headerView = View.inflate(getContext(), R.layout.header_leakage_risk, null);
        return headerView;
    }


    /**
     * Both posted tasks check isAdded, because the fragment may be detached by the time they run.
     */
    @Override
    public void onScanTaskStatusChange() {
        BackgroundExecutor.runOnMainThread(this::refreshIfAdded);
        if (ScanManager.isScanFinished(9)) {
            BackgroundExecutor.runOnMainThread(this::showOverIfAdded);
        } else if (!overShown){
            overShown = true;
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("leakageRisk")
                    .setPageName("leakageRiskDetail")
                    .build());
        }
    }

    private void refreshIfAdded() {
        if (isAdded()) {
            refreshData();
        }
    }

    private void refreshData() {
        IScanResult scanResult = ScanManager.getScanResult(9);
        // Any other result type, including null, leaves the adapter unchanged.
        if (scanResult instanceof PrivacyLeakScanResult) {
            PrivacyLeakScanResult result = (PrivacyLeakScanResult) scanResult;
            List<ScanStatus> children = result.getRiskItems();
            if (adapter != null) {
                adapter.addGroup(children);
            }
        }
    }

    private void showOverIfAdded() {
        if (isAdded()) {
            showOver();
        }
    }

    private void showOver() {
        if (listener != null) {
            listener.onShowOverState();
        }
        // The done time is recorded only if an unfinished status was seen first, so a scan
        // reported finished on its very first callback records nothing.
        if (overShown) {
            NetworkUtils.recordPrivacyLeakageRiskScanDoneTime();
        }
    }
}
