/*
 * Shows the privacy-trace scan results of scan task 8 in an expandable list and lets the user
 * clean them. onCreateView builds the views and loads any result that already exists. It then
 * subscribes this fragment as an observer and starts the task. Each status change posts a reload
 * to the main thread. Once the task is finished, the fragment either hands off to the listener's
 * clean-over state when the result is empty, or shows the bottom bar with the clean button. The
 * reportedShow and reportedQuickClean flags make each of the two "show" events go out at most once
 * per fragment instance.
 */
package com.zenretec.ui.privacytraces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.app.core.CleanCategory;
import com.app.core.DeepLinkRouter;
import com.app.core.ExpandableAdapterWrapper;
import com.app.core.PrivacyTraceCleaner;
import com.app.core.PrivacyTraceScanResult;
import com.app.core.ScanManager;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;

import java.util.List;

public class PrivacyTracesScanFragment extends BaseFragment implements ScanTaskObserver, View.OnClickListener {

    private PrivacyTracesScanListener listener;
    private CapsuleButton cleanButton;
    private ViewGroup bottomContainer;
    private PrivacyTracesScanAdapter adapter;
    private FloatingGroupExpandableListView listView;
    private FrameLayout adContainer;

    /**
     * Inflates the list header and keeps a reference to its ad container.
     */
    private View createHeaderView() {
        View headerLayout = View.inflate(getContext(), R.layout.header_privacy_traces, null);
        adContainer = headerLayout.findViewById(R.id.adContainer);
        return headerLayout;
    }

    private void initViews(View container) {
        if (container == null) {
            return;
        }
        cleanButton = container.findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        cleanButton.setText(getString(R.string.video_clean_btn_text));
        bottomContainer = container.findViewById(R.id.ll_bottom_container);
        listView = container.findViewById(R.id.expandable_list);
        // The header is added before the adapter is set, so it appears above the first group.
        listView.addHeaderView(createHeaderView());
        adapter = new PrivacyTracesScanAdapter(getContext());
        listView.setAdapter(new ExpandableAdapterWrapper(adapter));
        // The clean button is enabled only while at least one category is selected.
        adapter.setOnItemChildClickListener(this::updateCleanButton);

        // 加载数据
        loadScanResults();

        // 展开列表
        int count = adapter.getGroupCount();
        // Only groups that exist after the initial load are expanded. If no visible traces were
        // available yet, the count is 0 and nothing is expanded here.
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }
    /**
     * Volatile because reportShow can be called directly from onScanTaskStatusChange, whose
     * calling thread is not fixed here.
     */
    private volatile boolean reportedShow;
    private void reportShow() {
        if (!reportedShow) {
            reportedShow = true;
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("privacyTraces")
                    .setPageName("privacyTracesDeatil")
                    .build());
        }
    }

    private void refreshResults() {
        if (isAdded()) {
            loadScanResults();
        }
    }

    /**
     * Called through the adapter's listener. Enabling also starts the button animation and
     * disabling stops it.
     */
    private void updateCleanButton(boolean check) {
        if (cleanButton != null) {
            cleanButton.setEnabled(check);
            if (check) {
                cleanButton.getAnimHelper().startAnim();
            } else {
                cleanButton.getAnimHelper().stopAnim();
            }
        }
    }

    private void onScanCompleted() {
        if (isAdded()) {
            showScanStatus();
        }
    }
    private void loadScanResults() {
        // Any result that is not a PrivacyTraceScanResult, including null, leaves the adapter's
        // data unchanged.
        IScanResult scanResult = ScanManager.getScanResult(8);
        if (!(scanResult instanceof PrivacyTraceScanResult)) {
            return;
        }

        PrivacyTraceScanResult privacyTraceScanResult = (PrivacyTraceScanResult) scanResult;
        // Only the visible traces are shown. Because setData ignores an empty list, a result with
        // no visible traces keeps the previous rows.
        List<CleanCategory> list = privacyTraceScanResult.getVisibleTraces();
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    private volatile boolean reportedQuickClean;
    /**
     * Reveals the bottom bar and sends the quickclean "show" event on the first call only. The
     * button animation starts on every call.
     */
    private void showBottomBar() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.VISIBLE);
            if (!reportedQuickClean) {
                reportedQuickClean = true;
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("privacyTraces")
                        .setPageName("privacyTracesDeatil")
                        .setPosition("quickclean")
                        .build());
            }
        }
        if (cleanButton != null) {
            cleanButton.getAnimHelper().startAnim();
        }
    }

    private void showScanStatus() {
        IScanResult scanResult = ScanManager.getScanResult(8);
        // An empty privacy-trace result goes to the listener's clean-over state. With no listener,
        // or with a non-empty or other result, the bottom bar is shown instead.
        if (scanResult instanceof PrivacyTraceScanResult && scanResult.getSize() <= 0) {
            if (listener != null) {
                listener.onShowCleanOverStatus();
            } else {
                reportShow();
                showBottomBar();
            }
        } else {
            reportShow();
            showBottomBar();
        }
    }

    private void startClean() {
        // The last clean time is saved before the result is checked, so it is recorded even when
        // no privacy-trace result exists.
        PrivacyTraceCleaner.saveLastCleanTime();
        IScanResult scanResult = ScanManager.getScanResult(8);
        if (scanResult instanceof PrivacyTraceScanResult) {
            if (listener != null) {
                // The listener gets the size before cleanAll runs, so it sees the size of the
                // result being cleaned.
                listener.onShowCleaningStatus(scanResult.getSize());
            }
            ((PrivacyTraceScanResult) scanResult).cleanAll();
        }
    }

    public void setListener(PrivacyTracesScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clean) {
            // When checkVip returns false, neither the clean nor the click event happens.
            if (!DeepLinkRouter.checkVip(this.getClass().getSimpleName())){
                return;
            }
            startClean();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("privacyTraces")
                    .setPageName("privacyTracesDeatil")
                    .setPosition("quickclean")
                    .build());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_traces, null, false);
        initViews(view);
        // The observer is registered before runTask is called, so status changes raised by
        // starting the task are delivered here.
        ScanManager.subscribe(8, this);
        ScanManager.runTask(8);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops further callbacks once the view is gone. Runnables that were already
        // posted are stopped by the isAdded checks in refreshResults and onScanCompleted.
        ScanManager.unsubscribe(8, this);
        if (cleanButton != null) {
            cleanButton.getAnimHelper().stopAnim();
        }
    }

    @Override
    public void onScanTaskStatusChange() {
        // The reload is posted to the main thread because it updates the adapter and views, and
        // this callback's thread is not fixed.
        ThreadUtils.runOnMainThread(() -> refreshResults());
        // The reload above is posted before the completion step, so onScanCompleted runs after the
        // list has been refreshed.
        if (ScanManager.isScanFinished(8)) {
            ThreadUtils.runOnMainThread(() -> onScanCompleted());
        } else {
            reportShow();
        }
    }
}
