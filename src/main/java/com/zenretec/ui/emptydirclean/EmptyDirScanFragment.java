/*
 * Shows scan progress. On view creation it starts an EmptyDirCleanTask with this fragment as its
 * view and rolls a number from 0 to 100 over 4 seconds. The listener's onScanFinish is called only
 * once the number has reached 100 and ScanManager reports task 15 finished. Whichever comes last,
 * scanCompleted or the animator's final frame, makes the call through checkScanFinish.
 */
package com.zenretec.ui.emptydirclean;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.EmptyDirCleanTask;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.widget.NumberRollTextView;

public class EmptyDirScanFragment extends BaseFragment implements EmptyDirCleanView {
    private static final java.lang.String TAG = "scan_fragment";
    private LottieAnimationView lottieView;
    private NumberRollTextView numberText;
    private EmptyDirScanListener scanListener;
    private EmptyDirCleanTask scanAnimator;
    /**
     * Becomes true when the number reaches 100 or when an update throws, and it is never reset.
     */
    private boolean animationFinished = false;

    private void initAnimator() {
        scanAnimator = new EmptyDirCleanTask(this);
        scanAnimator.start();
    }

    public static EmptyDirScanFragment newInstance() {
        EmptyDirScanFragment fragment = new EmptyDirScanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_dir_scan, container, false);
        initViews(view);
        initAnimator();
        startProgressAnimation();
        return view;
    }

    private void startProgressAnimation() {

        // Counts from 0 to 100 over 4000 ms, and each frame goes to onAnimationUpdate.
        numberText.animateTo(0, 100, 4000, (animator) -> {
            onAnimationUpdate(animator);
        });
    }

    public void setScanListener(EmptyDirScanListener scanListener) {
        this.scanListener = scanListener;
    }

    private void checkScanFinish() {
        // Both conditions must hold. For example, a scan done at 2s waits for the number to reach
        // 100 at 4s, while a scan done at 6s fires from scanCompleted.
        if (animationFinished && ScanManager.isScanFinished(15)) {
            if (scanListener != null) {
                scanListener.onScanFinish();
            }
        }
    }

    private void initViews(View rootView) {
        if (rootView == null) {
            return;
        }
        lottieView = rootView.findViewById(R.id.lottie_anim_view_scan);
        numberText = rootView.findViewById(R.id.tv_scan_progress);
    }

    @Override
    public void scanCompleted() {
        checkScanFinish();
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        // Frames that arrive after the fragment is detached are ignored.
        if (!isAdded() || animation == null) {
            return;
        }

        try {
            float futureVal = (float) animation.getAnimatedValue();

            TextView progressText = numberText;
            if (progressText != null) {
                // Shows one decimal place, so 42.37 appears as 42.4.
                progressText.setText(String.format("%.1f", Double.parseDouble(futureVal + "")));
            }

            // Finish is detected only when the value equals exactly 100.
            if (futureVal == 100f) {
                animationFinished = true;
                checkScanFinish();
            }

        } catch (Throwable th) {
            // Any failure, such as the value not being a Float, counts as finished so the flow
            // does not stall.
            animationFinished = true;
            checkScanFinish();
        }
    }
}
