/*
 * Fragment whose layout holds a loading layer with a progress bar, a failure view with a retry
 * button, and a container that BaseFragment's lazy load fills. onCreateView inflates one of two
 * layouts and binds the four views, and onViewCreated narrows the lazy-load root to the container.
 * showLoading, showFailed and hideAll switch the layer between states, and each does nothing while
 * any of the four views is missing.
 */
package com.zenretec.library.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.app.core.NullCheckUtils;
import com.zenretec.library.R;

public abstract class LoadingFragment extends BaseFragment {
    protected View loadingLayout;
    protected View progressBar;
    protected View failLayout;
    protected View  retryButton;
    private View.OnClickListener retryListener;

    /**
     * Throws when any bound view is null; callers catch it and skip their work.
     */
    private void checkViews() throws Exception{
        if(loadingLayout==null  || progressBar==null || failLayout==null || retryButton==null){
            throw new IllegalArgumentException("loading view has null");
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater, int layoutResID, ViewGroup container) {
        View view = inflater.inflate(layoutResID, container, false);
        if (NullCheckUtils.allNotNull(container)) {
            // Index 0 puts the lazily loaded content first in the container's child order, ahead
            // of children the layout already has.
            container.addView(view, 0);
        }
        return view;
    }

    public void hideAll() {
        try {
            checkViews();
        } catch (Exception e) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    protected void setRetryListener(View.OnClickListener listener) {
        // Kept so bindViews can reattach it to a newly created view; if the views aren't bound
        // yet, only the stored listener is updated.
        retryListener = listener;
        try {
            checkViews();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        retryButton.setOnClickListener(listener);
    }

    protected boolean useLineLayout() {
        return false;
    }

    /**
     * Runs for every new view, so the references always point at the current layout.
     */
    protected void bindViews(View view) {
        if (view != null) {
            loadingLayout = view.findViewById(R.id.fl_loading);
            progressBar = view.findViewById(R.id.pb_loading);
            failLayout = view.findViewById(R.id.ll_loaded_fail);
            retryButton = view.findViewById(R.id.btn_retry);
            if (retryButton != null && retryListener != null) {
                retryButton.setOnClickListener(retryListener);
            }
        }
    }

    protected void showFailed() {
        try {
            checkViews();
        } catch (Exception e) {
            return;
        }
        // The loading layer stays visible to hold the failure view, and only the progress bar is
        // hidden.
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        failLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        try {
            checkViews();
        } catch (Exception e) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if(useLineLayout()){
            view = inflater.inflate(R.layout.fragment_viewpager_inner_loading_withline, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_viewpager_inner_loading, container, false);
        }
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super stores the whole view as root first; replacing it afterwards with the container
        // makes lazy loading inflate into the container. If the layout has no container, the whole
        // view stays the root.
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            View container = view.findViewById(R.id.container);
            if (container != null) {
                setRootView(container);
            }
        }
    }
}
