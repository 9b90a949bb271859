/*
 * Shows scan progress as a count from 0 to 100 over four seconds beside a scan animation, and
 * tells the listener once both the count and the scan are done. The count reaching 100, or
 * failing, sets scanDone; scanCompleted is the other entry point. Each path calls
 * checkScanFinished, which notifies only when scanDone is set and ScanManager reports task 14
 * finished, so whichever event comes last triggers onScanFinish.
 */
package com.zenretec.ui.rootdirclean;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.ScanManager;
import com.app.core.ScanProgressTimer;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.widget.NumberRollTextView;

public class RootDirScanFragment extends BaseFragment implements RootDirCleanView {


    private static final String SCAN_FRAGMENT_TAG = "scan_fragment";

    /**
     * 扫描完成标志
     */
    private boolean scanDone = false;

    /**
     * 进度动画
     */
    private ScanProgressTimer scanTimer;

    /**
     * 扫描动画过程
     */
    private LottieAnimationView scanAnimView;

    /**
     * 进度文本view
     */
    private NumberRollTextView progressText;

    private RootDirScanListener listener;

    public static RootDirScanFragment newInstance() {
        RootDirScanFragment fragment = new RootDirScanFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_root_dir_scan, container, false);
        initViews(contentView);
        // 初始化进度
        startScanTimer();
        // 初始化进度动画
        startProgressAnimation();
        return contentView;
    }

    private void startScanTimer() {
        // The timer gets this fragment as its RootDirCleanView, whose scanCompleted is implemented
        // below.
        scanTimer = new ScanProgressTimer(this);
        scanTimer.start();
    }

    /**
     * 开始进度动画
     */
    private void startProgressAnimation() {
        progressText.animateNumber(0f, 100f, 4000L, this::onProgressUpdate);
    }

    @Override
    public void scanCompleted() {
       checkScanFinished();
    }

    private void checkScanFinished() {
        // Both conditions are needed: the count must have reached 100 and the scan itself must be
        // finished.
        if (!scanDone || !ScanManager.isScanFinished(14)) {
            return;
        }
        if (listener != null) {
            listener.onScanFinish();
        }
    }

    private void initViews(View contentView) {
        if (contentView == null) {
            return;
        }

        scanAnimView = contentView.findViewById(R.id.lottie_anim_view_scan);
        progressText = contentView.findViewById(R.id.tv_scan_progress);
    }

    private void onProgressUpdate(ValueAnimator animation) {
        // Updates arriving after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        if (animation == null) {
            return;
        }
        try {
            float curValue = (float) animation.getAnimatedValue();

            // 保留一位小数
            TextView textView = progressText;
            if (textView != null) {
                // One decimal place, for example 42.56 becomes "42.6".
                String sValue = String.format("%.1f", Double.parseDouble("" + curValue));
                textView.setText(sValue);
            }

            if (curValue == 100) {
                // 扫描完毕
                scanDone = true;
                checkScanFinished();
            }
        } catch (Throwable t) {
            // Any failure while updating still counts as done, so the flow is not left waiting on
            // a count that will not finish.
            scanDone = true;
            checkScanFinished();
        }
    }

    public void setListener(RootDirScanListener listener) {
        this.listener = listener;
    }
}
