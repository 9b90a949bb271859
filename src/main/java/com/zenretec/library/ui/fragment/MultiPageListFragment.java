/*
 * Adds a footer for paged lists on top of LoadingFragment. initFootView inflates the footer layout
 * and finds its views. Each show method then sets the whole footer to one state (click-to-load,
 * progress, retry or reached-bottom), and hideFoot hides it. Every state method returns without
 * change until all seven footer views have been found.
 */
package com.zenretec.library.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenretec.library.R;

public abstract class MultiPageListFragment extends LoadingFragment {
    protected View footView;
    protected View footProgressContainer;
    protected View footProgressBar;
    protected View footRetryView;
    protected View reachBottomView;
    protected View clickLoadingView;
    private View footContainer;


    public void initFootView(LayoutInflater inflater, ViewGroup  rootView) {
        // Passing rootView as parent with attachToRoot false resolves the footer's root layout
        // parameters against it without attaching it; the caller must add footView itself.
        footView = inflater.inflate(R.layout.foot_loading, rootView, false);
        footContainer = footView.findViewById(R.id.fl_foot_loading);
        footProgressContainer = footView.findViewById(R.id.ll_foot_loading_pb);
        footProgressBar = footView.findViewById(R.id.pb_foot_loading);
        // The progress bar starts hidden, so the footer shows no spinner until showFootProgress.
        footProgressBar.setVisibility(View.GONE);
        footRetryView = footView.findViewById(R.id.retry);
        reachBottomView = footView.findViewById(R.id.reach_bottom);
        clickLoadingView = footView.findViewById(R.id.click_loading);
    }

    /**
     * Throws when any footer view is null, meaning initFootView has not run or the layout lacks
     * one of the ids; each state method catches this and does nothing.
     */
    protected void checkFootViews() throws Exception {
        if (footView == null
                || footContainer == null
                || footProgressBar == null
                || footRetryView == null
                || reachBottomView == null
                || clickLoadingView == null
                || footProgressContainer == null) {
            throw new IllegalArgumentException("loading view has null");
        }
    }

    @Deprecated
    public void initFootView(LayoutInflater inflater) {
        // With a null parent, layout attributes on the footer layout's root are not applied,
        // unlike the two-argument variant.
        footView = inflater.inflate(R.layout.foot_loading, null);
        footContainer = footView.findViewById(R.id.fl_foot_loading);
        footProgressContainer = footView.findViewById(R.id.ll_foot_loading_pb);
        footProgressBar = footView.findViewById(R.id.pb_foot_loading);
        footProgressBar.setVisibility(View.GONE);
        footRetryView = footView.findViewById(R.id.retry);
        reachBottomView = footView.findViewById(R.id.reach_bottom);
        clickLoadingView = footView.findViewById(R.id.click_loading);
    }

    protected void showFootLoading() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footContainer.setVisibility(View.VISIBLE);
        // This state shows clickLoadingView rather than the progress bar; showFootProgress is the
        // one that shows the spinner.
        footProgressContainer.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetryView.setVisibility(View.GONE);
        reachBottomView.setVisibility(View.GONE);
        clickLoadingView.setVisibility(View.VISIBLE);
    }

    protected void hideFoot() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        // footProgressContainer is left as it was; every show method sets it again, so the next
        // state still comes out right.
        footContainer.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetryView.setVisibility(View.GONE);
        reachBottomView.setVisibility(View.GONE);
        clickLoadingView.setVisibility(View.GONE);
    }

    protected void showFootProgress() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footContainer.setVisibility(View.VISIBLE);
        footProgressContainer.setVisibility(View.VISIBLE);
        footProgressBar.setVisibility(View.VISIBLE);
        footRetryView.setVisibility(View.GONE);
        reachBottomView.setVisibility(View.GONE);
        clickLoadingView.setVisibility(View.GONE);
    }


    protected void showFootRetry() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footContainer.setVisibility(View.VISIBLE);
        footProgressContainer.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetryView.setVisibility(View.VISIBLE);
        reachBottomView.setVisibility(View.GONE);
        clickLoadingView.setVisibility(View.GONE);
    }

    protected void showFootReachBottom() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footContainer.setVisibility(View.VISIBLE);
        footProgressContainer.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetryView.setVisibility(View.GONE);
        reachBottomView.setVisibility(View.VISIBLE);
        clickLoadingView.setVisibility(View.GONE);
    }
}
