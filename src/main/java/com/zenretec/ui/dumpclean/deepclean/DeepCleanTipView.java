/*
 * Fades a tip in over 300 ms, keeps it for 800 ms, then fades it out over 300 ms and sets the view
 * GONE. show starts the fade-in, and its end callback schedules the fade-out. Both animators are
 * kept in fields so that a new show, or detaching from the window, can cancel them.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;

public class DeepCleanTipView extends FrameLayout {

    private View tipContentView;
    private ObjectAnimator showAnimator, hideAnimator;

    public DeepCleanTipView(@NonNull Context context) {
        this(context, null);
    }

    public DeepCleanTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void inflateContentView() {
        // Inflated without a root and added with default layout params; every constructor chains
        // to the three-argument one, so this runs for each instance.
        tipContentView = View.inflate(getContext(), R.layout.view_dp_tip, null);
        addView(tipContentView);
    }

    public DeepCleanTipView(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContentView();
    }

    public void show() {
        if (tipContentView == null) {
            return;
        }
        // Both animators are stopped first; alpha and visibility are reset afterwards, so whatever
        // their end callbacks do while cancelling is overridden, and a repeated call restarts the
        // fade from 0.
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator.removeAllListeners();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
        tipContentView.setAlpha(0f);
        setVisibility(VISIBLE);
        showAnimator = ObjectAnimator.ofFloat(tipContentView, "alpha", 0f, 1f);
        showAnimator.setDuration(300);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleAutoHide();
            }
        });
        showAnimator.start();
    }

    private void scheduleAutoHide() {
        if (tipContentView == null) {
            return;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
        // Starts from the current alpha, so the fade-out begins wherever the fade-in stopped.
        hideAnimator = ObjectAnimator.ofFloat(tipContentView, "alpha", tipContentView.getAlpha(), 0f);
        hideAnimator.setDuration(300);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        // The 800 ms delay is how long the tip stays fully shown, about 1400 ms from show to GONE
        // in total.
        hideAnimator.setStartDelay(800);
        hideAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both fades when the view leaves the window, so they no longer run or change
        // visibility.
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator.removeAllListeners();
        }
    }
}
