/*
 * Shows a permission scan screen whose progress number rolls from 0 to 100 over four seconds while
 * a PermissionScanTask runs with this fragment as its view. onCreateView binds the views, starts
 * the task and then starts the roll, and each animation frame updates the number. When the roll
 * reaches 100 it sets scanFinished and checks ScanManager. scanCompleted runs the same check, so
 * the listener's onScanFinish is reached only if the flag is set and ScanManager reports finished
 * at one of these checks.
 */
package com.zenretec.ui.apppermissionclean;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.PermissionScanTask;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.widget.NumberRollTextView;

/**
 * <li>类描述：应用权限管理扫描界面
 */
public class AppPermissionScanFragment extends BaseFragment implements AppPermissionCleanView {
    private static final String FRAGMENT_TAG = "scan_fragment";
    private LottieAnimationView scanAnimationView;
    private AppPermissionScanListener listener;
    private PermissionScanTask presenter;
    private NumberRollTextView scanProgressView;
    /**
     * Set once the roll hits 100 or a frame update throws; until then checkScanFinish does
     * nothing.
     */
    private boolean scanFinished = false;

    private void initPresenter() {
        presenter = new PermissionScanTask(this);
        presenter.start();
    }


    private void checkScanFinish() {
        if (scanFinished) {
            if (ScanManager.isScanFinished(10)) {
                if (listener != null) {
                    listener.onScanFinish();
                }
            }
        }
    }


    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        scanAnimationView = view.findViewById(R.id.lottie_anim_view_scan);
        scanProgressView = view.findViewById(R.id.tv_scan_progress);
    }

    /**
     * Frames are skipped once the fragment is no longer added. The float is shown with one
     * decimal, so 37.25 shows as 37.3 and 100 as 100.0.
     */
    private void onProgressUpdate(ValueAnimator valueAnimator) {
        if (!isAdded() || valueAnimator == null) {
            return;
        }
        try {
            float progress = (Float) valueAnimator.getAnimatedValue();
            TextView progressView = scanProgressView;
            if (progressView != null) {
                progressView.setText(String.format("%.1f", Double.parseDouble(String.valueOf(progress))));
            }
            if (progress == 100) {
                scanFinished = true;
                checkScanFinish();
            }
        } catch (Throwable ignored) {
            scanFinished = true;
            checkScanFinish();
        }
    }


    public static AppPermissionScanFragment newInstance() {
        final AppPermissionScanFragment fragment = new AppPermissionScanFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /** 开启动画 */
    private void startScanAnimation() {
        scanProgressView.rollNumber(0f, 100f, 4000L, this::onProgressUpdate);
    }

    public void setScanListener(AppPermissionScanListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_app_permission_scan, container, false);

        // Views must be bound before the roll starts, because startScanAnimation uses
        // scanProgressView directly.
        bindViews(view);
        initPresenter();
        startScanAnimation();
        return view;
    }

    @Override
    public void scanCompleted() {
        checkScanFinish();
    }

}
