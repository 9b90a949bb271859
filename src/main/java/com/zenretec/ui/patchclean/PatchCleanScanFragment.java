/*
 * Shows the patch-clean scan result as an expandable list under a header that holds the size, the
 * progress text and an ad container. The PatchCleanPresenter created in onCreate receives this
 * fragment as its PatchCleanView and supplies the groups. It is started in onResume, stopped in
 * onPause and cancelled in onDestroy. The view callbacks are forwarded to the host activity when
 * it implements PatchCleanView, and refreshListView refills groupList, the list the adapter was
 * built on. Messages reaching the ScanHandler given to the adapter are passed to the activity's
 * OnSelectStatusListener.
 */
package com.zenretec.ui.patchclean;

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

import com.app.core.AppContextHolder;
import com.app.core.ExpandableAdapterWrapper;
import com.app.core.JunkCleanAdapter;
import com.app.core.JunkGroup2;
import com.app.core.PatchCleanPresenter;
import com.app.core.StorageUtils;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.deepclean.OnSelectStatusListener;
import com.zenretec.ui.dumpclean.main.BaseCleanFragment;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.SGTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PatchCleanScanFragment extends BaseCleanFragment implements PatchCleanView {
    private TextView proposalView;
    private View headerView;
    private SGTextView sizeView;
    private SGTextView unitView;
    private FrameLayout adContainer;

    private OnSelectStatusListener statusListener;
    /**
     * This is the only message code ScanHandler acts on; any other code is ignored.
     */
    public static final int MSG_STATUS_CHANGE = 257;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    private PatchCleanView cleanView;
    private List<JunkGroup2> groupList;

    public static PatchCleanScanFragment newInstance() {
        return new PatchCleanScanFragment();
    }

    private void dispatchStatusChange() {
        if (statusListener != null) {
            statusListener.onStatusChange();
        }
    }

    /**
     * The fragment is held only through a WeakReference, so a message handled after the fragment
     * is gone does nothing.
     */
    private static class ScanHandler extends Handler{
        WeakReference<PatchCleanScanFragment> fragmentRef;
        public ScanHandler(PatchCleanScanFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null){
                switch (msg.what){
                    case  MSG_STATUS_CHANGE: {
                        PatchCleanScanFragment fragment = fragmentRef.get();
                        if (fragment != null){
                            fragment.dispatchStatusChange();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void expandGroup() {
        if (!isAdded()) {
            return;
        }
        if (adapter != null && expandableListView != null){
            // Only the first group is expanded, and only once the adapter and the list exist, that
            // is after onCreateView.
            expandableListView.expandGroup(0);
        }
    }

    private FloatingGroupExpandableListView expandableListView;

    private PatchCleanPresenter dataManager;
    private JunkCleanAdapter adapter;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Both listeners are optional: an activity that implements neither interface just gets no
        // forwarded calls.
        if (activity instanceof OnSelectStatusListener) {
            statusListener = (OnSelectStatusListener) activity;
        }
        if (activity instanceof PatchCleanView) {
            this.cleanView = (PatchCleanView)activity;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = new PatchCleanPresenter(this);
        // The groups are copied into a new ArrayList owned by this fragment, and that list is
        // handed to the adapter in onCreateView.
        List<JunkGroup2> groups = dataManager.createResult().getGroups();
        groupList = new ArrayList<>();
        groupList.addAll(groups);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_patch_clean_scan, container, false);
        expandableListView = v.findViewById(R.id.elv_scan_result);
        // The header is inflated with the list as parent only to get layout params. It is added
        // explicitly on the next lines.
        headerView = inflater.inflate(R.layout.layout_patch_expandlistview_head_with_ad, expandableListView, false);
        initViews(headerView);
        expandableListView.addHeaderView(headerView);
        adapter = new JunkCleanAdapter(getActivity(), groupList, new ScanHandler(this));
        ExpandableAdapterWrapper adapterWrapper = new ExpandableAdapterWrapper(adapter);
        expandableListView.setAdapter(adapterWrapper);
        // Groups are expanded one by one when there is data. Any Throwable from this is ignored,
        // so view creation still returns the layout.
        if(groupList != null && groupList.size() > 0) {
            try {
                for (int i = 0; i < expandableListView.getCount(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
            catch (Throwable ignored){

            }
        }
        // Clicks go to toggleGroup, which returns true, so the list's own group-click handling is
        // skipped.
        groupClickListener = (parent, v1, groupPosition, id) -> toggleGroup(parent, v1, groupPosition, id);
        expandableListView.setOnGroupClickListener(groupClickListener);
        return v;
    }

    private void initViews(View v) {
        if (v == null) {
            return;
        }
        TextView tv = v.findViewById(R.id.tv_scan_progress);
        proposalView = v.findViewById(R.id.tv_proposal_clean);
        sizeView = v.findViewById(R.id.tv_size);
        unitView = v.findViewById(R.id.tv_unit);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText(getString(R.string.patch_scan_progress_end));
        adContainer = v.findViewById(R.id.adContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataManager != null) {
            dataManager.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only statusListener is cleared here; cleanView keeps its reference to the activity.
        statusListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dataManager != null) {
            dataManager.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataManager != null) {
            dataManager.start();
        }
    }

    @Override
    public void refreshListView() {
        if(!isAdded()){
            return;
        }
        if(cleanView != null) {
            cleanView.refreshListView();
        }
        if (adapter != null) {
            // The list is refilled in place rather than replaced, so the list object handed to the
            // adapter in onCreateView is the one that changes before notifyDataSetChanged.
            List<JunkGroup2> groupList = dataManager.createResult().getGroups();
            this.groupList.clear();
            this.groupList.addAll(groupList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startAnim() {
        if(!isAdded()){
            return;
        }
        if(cleanView != null) {
            cleanView.startAnim();
        }
    }

    @Override
    public void stopAnim() {
        if(!isAdded()){
            return;
        }
        if(cleanView != null) {
            cleanView.stopAnim();
        }
        // Once scanning stops, the number shrinks and the number block's height animates from its
        // measured value to 60 percent of it, truncated. For example, 201 goes to 120.
        if (headerView != null && AppContextHolder.getContext() != null) {
            playNumberAnimation();
            FrameLayout flNumLayout = headerView.findViewById(R.id.fl_num_layout);
            StorageUtils.measureView(flNumLayout);
            int targetHeight = flNumLayout.getMeasuredHeight();
            int start = targetHeight;
            int endH = (int) (targetHeight * 0.6);
            PropertyAnimationUtils.animateHeight(flNumLayout, start, endH);
        }

    }

    @Override
    public void updateData(long size) {
        if (!isAdded()) {
            return;
        }
        if(cleanView != null) {
            cleanView.refreshListView();
        }
        // Only the number text changes. unitView is not updated here.
        sizeView.setText(size + "");
        // headerView may be null before onCreateView; updateBackgroundForSize returns early in
        // that case.
        updateBackgroundForSize(headerView, size);

    }


    private void playNumberAnimation() {
        RelativeLayout rlNumber = headerView.findViewById(R.id.ll_number);
        // Both axes scale from 1 to 0.5 over 800 ms together. The proposal text is hidden only
        // when the set ends, not when it is cancelled.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(
                rlNumber, "scaleX", 1f, 0.5f).setDuration(800);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(
                rlNumber, "scaleY", 1f, 0.5f).setDuration(800);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim1).with(anim2);
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (proposalView != null) {
                    proposalView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        animSet.start();
    }

    private static boolean toggleGroup(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean isExpaned = parent.isGroupExpanded(groupPosition);
        if (isExpaned){
            parent.collapseGroup(groupPosition);
        } else {
            // The group expands without animation, while collapsing uses the list's default.
            parent.expandGroup(groupPosition, false);
        }
        return true;
    }


    private void updateBackgroundForSize(View headerView, long junkSize) {
        if (headerView == null) {
            return;
        }
        // The thresholds are 30<<20 = 31457280 and 300<<20 = 314572800. The background only moves
        // forward: blue-green, then green-orange, then orange-red. A smaller size never reverts
        // it. For example, after 50<<20 picks green-orange, a later 10<<20 fails the null check
        // and changes nothing.
        if(junkSize <= 30 << 20){
            if (spareDrawable == null) {
                spareDrawable = blueToGreenGradient;
                // The drawable is mutated before use so its state is separate, then its 1000 ms
                // transition is started.
                headerView.setBackground(spareDrawable.mutate());
                blueToGreenGradient.startTransition(1000);
            }
        }
        else if(junkSize <= 300 << 20){
            if (spareDrawable == null || spareDrawable == blueToGreenGradient) {
                spareDrawable = greenToOrangeGradient;
                headerView.setBackground(spareDrawable.mutate());
                greenToOrangeGradient.startTransition(1000);
            }
        }
        else{
            if (spareDrawable == null || spareDrawable == greenToOrangeGradient || spareDrawable == blueToGreenGradient) {
                spareDrawable = orangeToRedGradient;
                headerView.setBackground(spareDrawable.mutate());
                orangeToRedGradient.startTransition(1000);
            }
        }
    }

}
