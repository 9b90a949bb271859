/*
 * Shows the result of a deep-clean scan: a header with the scanned size, its unit and a
 * size-coloured background, above an expandable list of junk groups. A BasePresenter built in
 * onCreate with this fragment as its view supplies the groups and the selected size.
 * refreshListView, startAnim, stopAnim and updateData first forward to the host activity when it
 * implements DeepCleanView, then update this fragment's own views. junkGroups is refilled in place
 * on refresh, and a scan-done message from the adapter reaches the host's OnSelectStatusListener
 * through a weakly held handler. Presenter work is stopped, resumed and cancelled along with the
 * fragment lifecycle.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.JunkGroup;
import com.app.core.AppContextHolder;
import com.app.core.ExpandableAdapterWrapper;
import com.app.core.BasePresenter;
import com.app.core.SizeFormatter;
import com.app.core.StorageUtils;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanFragment;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.SGTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 深度清理扫描过程界面fragment
 **/
public class DeepCleanScanFragment extends BaseCleanFragment implements DeepCleanView {
    private FloatingGroupExpandableListView expandableListView;
    private View headerView;
    /**
     * Created in onCreate; the null checks elsewhere cover calls that arrive before that.
     */
    private BasePresenter cleanManager;
    /**
     * Fragment-owned copy of the presenter's groups; this same list instance is given to the
     * adapter and refilled by refreshListView.
     */
    private List<JunkGroup> junkGroups;
    private DeepCleanExpandableListViewAdapter adapter;
    private OnSelectStatusListener statusListener;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    /**
     * Set only when the host activity implements DeepCleanView; while null, the callbacks update
     * only this fragment's views.
     */
    private DeepCleanView viewCallback;

    private SGTextView sizeView;
    private SGTextView unitView;
    private DeepCleanTipView tipView;

    /**
     * Handled by ScanMessageHandler, which then calls the host's onStatusChange.
     */
    public static final int MESSAGE_SCAN_DONE = 0x101;
    /**
     * 广告container
     */
    private FrameLayout adContainer;

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; if it has been collected,
     * the message is dropped.
     */
    private static class ScanMessageHandler extends Handler {
        WeakReference<DeepCleanScanFragment> fragmentRef;

        public ScanMessageHandler(DeepCleanScanFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_SCAN_DONE:
                    DeepCleanScanFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.notifyStatusChange();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private TextView proposalCleanView;

    /**
     * Returns true to mark the click as handled, so the list's default group handling does not
     * also run; expanding passes false so no expand animation plays.
     */
    private static boolean toggleGroup(ExpandableListView listView, View v, int groupPosition, long id) {
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroup(groupPosition);
        } else {
            listView.expandGroup(groupPosition, false);
        }
        return true;
    }

    /**
     * Binds the header's views; a null header leaves every field null, and later code that uses
     * sizeView or unitView then fails.
     */
    private void initViews(View view) {
        if (view == null) {
            return;
        }
        TextView scanProgressView = view.findViewById(R.id.tv_scan_progress);
        proposalCleanView = view.findViewById(R.id.tv_proposal_clean);
        sizeView = view.findViewById(R.id.tv_size);
        unitView = view.findViewById(R.id.tv_unit);
        scanProgressView.setGravity(Gravity.CENTER_HORIZONTAL);
        scanProgressView.setText(getString(R.string.scan_progress_end));
        adContainer = view.findViewById(R.id.adContainer);
    }

    private String buildSelectedSummary() {
        // Falls back to 0 bytes while the presenter does not exist.
        long selectedSize = cleanManager == null ? 0L : cleanManager.getSelectedSize();
        return "默认已选清理" + SizeFormatter.formatSize(selectedSize);
    }

    /**
     * Picks one of three background transitions by total size, each running for 1000 ms. The stage
     * only moves forward: blue-to-green is set only when none is set yet, green-to-orange only
     * from none or blue-to-green, and orange-to-red from any earlier one. For example, 100 MiB
     * after 20 MiB switches to green-to-orange, while 20 MiB after 400 MiB changes nothing.
     */
    private void updateBackground(View targetView, long size) {
        if (targetView == null) {
            return;
        }
        // 30M / 300M thresholds
        if (size <= 31457280L) {
            if (spareDrawable == null) {
                spareDrawable = blueToGreenGradient;
                targetView.setBackground(spareDrawable.mutate());
                spareDrawable.startTransition(1000);
            }
        } else if (size <= 314572800L) {
            if (spareDrawable == null || spareDrawable == blueToGreenGradient) {
                spareDrawable = greenToOrangeGradient;
                targetView.setBackground(spareDrawable.mutate());
                spareDrawable.startTransition(1000);
            }
        } else {
            if (spareDrawable == null || spareDrawable == greenToOrangeGradient || spareDrawable == blueToGreenGradient) {
                spareDrawable = orangeToRedGradient;
                targetView.setBackground(spareDrawable.mutate());
                orangeToRedGradient.startTransition(1000);
            }
        }
    }

    public static DeepCleanScanFragment newInstance() {
        return new DeepCleanScanFragment();
    }

    private void showTipView() {
        if (tipView != null) {
            tipView.show();
        }
    }

    /**
     * Does nothing when the host does not implement OnSelectStatusListener, or after onDetach has
     * cleared it.
     */
    private void notifyStatusChange() {
        if (statusListener != null) {
            statusListener.onStatusChange();
        }
    }

    @Override
    public void expandGroup() {
        if (!isAdded()) {
            return;
        }
        // Both are null until onCreateView has run.
        if (null != adapter && null != expandableListView) {
            adapter.expandRecordedGroups(expandableListView);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The host may implement either interface, both or neither; each field is set only for the
        // ones it implements.
        if (activity instanceof OnSelectStatusListener) {
            statusListener = (OnSelectStatusListener) activity;
        }
        if (activity instanceof DeepCleanView) {
            viewCallback = (DeepCleanView) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cleanManager = new BasePresenter(this);
        List<JunkGroup> dataList = cleanManager.getJunkModel().getGroups();
        // Copies into a new list so later clears and refills do not touch the presenter's own
        // list.
        junkGroups = new ArrayList<>();
        junkGroups.addAll(dataList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_deep_clean_scan, container, false);
        expandableListView = itemView.findViewById(R.id.elv_scan_result);
        tipView = itemView.findViewById(R.id.sensitive_tip_view);
        // Inflated against the list only to get matching layout params; false keeps it from being
        // attached twice, since addHeaderView attaches it.
        headerView = inflater.inflate(R.layout.layout_expandlistview_head_with_ad, expandableListView, false);
        initViews(headerView);
        // The header is added before setAdapter, the order ListView required on older platform
        // versions.
        expandableListView.addHeaderView(headerView);
        adapter = new DeepCleanExpandableListViewAdapter(getActivity(), junkGroups, new ScanMessageHandler(this));
        ExpandableAdapterWrapper wrapperAdapter = new ExpandableAdapterWrapper(adapter);
        expandableListView.setAdapter(wrapperAdapter);
        groupClickListener = (listView, v, groupPosition, id) -> toggleGroup(listView, v, groupPosition, id);
        // Each sensitive-file report from the adapter replays the tip fade.
        adapter.setSensitiveFileListener(() -> showTipView());
        expandableListView.setOnGroupClickListener(groupClickListener);
        return itemView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels presenter work for good; onPause and onResume only stop and restart it.
        if (cleanManager != null) {
            cleanManager.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the status listener so scan-done messages arriving after detach are ignored.
        statusListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cleanManager != null) {
            cleanManager.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cleanManager != null) {
            cleanManager.resume();
        }
    }

    @Override
    public void refreshListView() {
        // Presenter callbacks can arrive while the fragment is not attached; they are skipped then
        // because its views and resources are not usable.
        if (!isAdded()) {
            return;
        }
        if (viewCallback != null) {
            viewCallback.refreshListView();
        }
        if (adapter != null) {
            // cleanManager is non-null here, because adapter is created in onCreateView, which
            // runs after onCreate.
            List<JunkGroup> dataList = cleanManager.getJunkModel().getGroups();
            // Refills the same list object instead of assigning a new one, so the list instance
            // handed to the adapter holds the new groups.
            junkGroups.clear();
            junkGroups.addAll(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scales the size block to half its width and height together over 800 ms.
     */
    private void playNumberShrinkAnimation() {
        RelativeLayout numberLayout = headerView.findViewById(R.id.ll_number);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(numberLayout, "scaleX", 1f, 0.5f)
                .setDuration(800);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(numberLayout, "scaleY", 1f, 0.5f)
                .setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The summary is built when the animation ends, so it shows the selected size at
                // that moment, not at the start.
                if (proposalCleanView != null) {
                    proposalCleanView.setVisibility(View.VISIBLE);
                    proposalCleanView.setText(buildSelectedSummary());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void startAnim() {
        if (!isAdded()) {
            return;
        }
        if (viewCallback != null) {
            viewCallback.startAnim();
        }
    }

    @Override
    public void stopAnim() {
        if (!isAdded()) {
            return;
        }

        if (viewCallback != null) {
            viewCallback.stopAnim();
        }

        // Shrinks the number, then animates the size block's height to 60% of its measured height:
        // 200 px goes to 120 px, and 201 px also gives 120 because the int cast truncates 120.6.
        if (headerView != null && AppContextHolder.getContext() != null) {
            playNumberShrinkAnimation();
            FrameLayout flNumLayout = headerView.findViewById(R.id.fl_num_layout);
            StorageUtils.measureView(flNumLayout);
            int height = flNumLayout.getMeasuredHeight();
            PropertyAnimationUtils.animateHeight(flNumLayout, height, (int) (height * 0.6));
        }

    }

    @Override
    public void updateData(long totalAmount) {
        if (!isAdded()) {
            return;
        }
        if (viewCallback != null) {
            viewCallback.updateData(totalAmount);
        }
        // Splits the byte count into a number and a unit for separate views; any other result
        // leaves both texts unchanged.
        String[] sizeArray = SizeFormatter.splitSize(totalAmount);

        if (sizeArray != null && sizeArray.length == 2) {
            sizeView.setText(sizeArray[0]);
            unitView.setText(sizeArray[1]);
        }

        // The background is updated even when the text was not.
        updateBackground(headerView, totalAmount);
    }
}
