/*
 * Runs a battery scan screen: a Lottie animation drives a percentage counter and progress bar,
 * swaps up to six installed-app icons into the animation, and adds a result child fragment once
 * the progress passes a threshold. onAttach loads the filtered app list on a background thread and
 * hands it to the main thread, where postAppIcons keeps the first list and queues an icon update
 * on the animation view. If no list has arrived when the animation starts, onAnimationStart loads
 * it itself. iconsUpdated makes sure icons are replaced at most once per instance, whichever path
 * gets there first.
 */
package com.zenretec.ui.power;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.BitmapScaler;
import com.app.core.InstalledAppManager;
import com.app.core.Logger;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.widget.NumberRollTextView;
import com.zenretec.ui.widget.TitleBar;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class PowerScaningFragment extends BaseFragment {

    public static final String coolOverFragmentTag = "cool_over_fragment";

    private RelativeLayout scanningLayout;

    private NumberRollTextView appCountView;

    private LinearLayout resultLayout;

    private TextView tipView;

    private LottieAnimationView animationView;

    private TitleBar titleBar;

    /**
     * Set once progress passes the threshold in updateProgress, so later update callbacks return
     * early; onAnimationStart resets it to false.
     */
    private boolean animationFinished;

    /**
     * Holds the first list from postAppIcons or the list loaded in onAnimationStart; emptied and
     * set to null in onDestroy.
     */
    private List<InstalledApp> installedApps;

    /**
     * Set to true by updateAppIcons and never reset, so the Lottie image slots are replaced at
     * most once.
     */
    private boolean iconsUpdated;

    /**
     * True after the view is created; set to false when the result fragment is added.
     */
    public boolean resultVisible;

    private ProgressBar progressBar;

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        scanningLayout = view.findViewById(R.id.rl_power_scaning_layout);
        appCountView = view.findViewById(R.id.tv_app_count);
        resultLayout = view.findViewById(R.id.ll_scanning_result);
        tipView = view.findViewById(R.id.tv_power_tip);
        animationView = view.findViewById(R.id.lottie_anim_view);
        progressBar = view.findViewById(R.id.progressBar);
        titleBar = view.findViewById(R.id.titlebar);
    }

    /**
     * Runs from the animation view's message queue; updateAppIcons ignores the call if icons were
     * already applied.
     */
    private void applyAppIconsDelayed(List<InstalledApp> list, long start) {
        updateAppIcons(list, start);
    }

    private void loadInstalledApps(long startMillis) {
        // Called on a background thread from onAttach; the map values are copied into a new list
        // that the main-thread callback receives.
        List<InstalledApp> list = new ArrayList<>(InstalledAppManager.getInstance().getFilteredApps(true).values());
        // On an empty result nothing is posted and installedApps stays null, so onAnimationStart
        // loads the apps itself.
        if (list.size() > 0) {
            long loadEndMillis = System.currentTimeMillis();
            Logger.debug("xiaLong", "onAttach addList cast:" + (loadEndMillis - startMillis) + "ms");
            ThreadUtils.runOnMainThread(() -> {
                postAppIcons(list, loadEndMillis);
            });
        }

    }

    /**
     * Only the first list delivered is kept. If the view is not created yet, nothing is posted and
     * onAnimationStart applies the stored list instead. Posting through animationView defers the icon
     * update until the view's message queue runs it.
     */
    private void postAppIcons(List<InstalledApp> list, long start) {
        if (installedApps == null) {
            installedApps = list;
        }
        if (animationView != null && !iconsUpdated) {
            animationView.post(() -> {
                applyAppIconsDelayed(list, start);
            });
        }
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        // Once animationFinished is set, every later update is ignored, so showResult runs at most
        // once per animation start.
        if (!isAdded() || valueAnimator == null || animationFinished) {
            return;
        }
        float progress = (float) valueAnimator.getAnimatedValue();
        // Example: 0.50 shows "50" and sets the bar to 50; 0.95 passes the threshold, triggers
        // showResult and is shown as 100.
        if (progress >= 0.937f) {
            animationFinished = true;
            showResult();
            progress = 1.0f;
        }
        try {
            appCountView.setText(String.format("%d", (int) (progress * 100)));
            progressBar.setProgress((int) (progress * 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PowerScaningFragment newInstance() {
        return new PowerScaningFragment();
    }

    @SuppressLint("DefaultLocale")
    private void startScanAnimation() {

        if (animationView == null) {
            return;
        }
        // Stops any running playback before the listeners are attached and playback restarts from
        // the beginning.
        animationView.cancelAnimation();
        animationView.addAnimatorUpdateListener(valueAnimator -> {
            updateProgress(valueAnimator);
        });
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (!isAdded() || animator == null) {
                    return;
                }
                animationFinished = false;
                if (animationView != null) {
                    animationView.setVisibility(View.VISIBLE);
                }
                // No list has arrived from the background load yet, so the apps are loaded here,
                // inside the start callback.
                if (installedApps == null && !iconsUpdated) {
                    installedApps = new ArrayList();
                    long loadStartMillis = System.currentTimeMillis();
                    installedApps.addAll(InstalledAppManager.getInstance().getFilteredApps(true).values());
                    long loadEndMillis = System.currentTimeMillis();
                    Logger.debug("xiaLong", "addList cast:" + (loadEndMillis - loadStartMillis) + "ms");
                    updateAppIcons(installedApps, loadEndMillis);
                } else if (installedApps != null && !iconsUpdated) {
                    updateAppIcons(installedApps, System.currentTimeMillis());
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isAdded() && animator != null && animationView != null) {
                    // Hides the animation once playback ends.
                    animationView.setVisibility(View.GONE);
                }
            }
        });
        animationView.playAnimation();
        // The counter is reset to "0" here; after this, update callbacks overwrite it with the
        // progress.
        appCountView.setText("0");
        tipView.setText(R.string.power_scaning);

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("battery")
                .setPageName("batterymid")
                .build());
    }

    private void showResult() {
        showScanResultFragment();
    }

    private void showScanning() {
        scanningLayout.setVisibility(View.VISIBLE);
        startScanAnimation();
    }

    private void updateAppIcons(List<InstalledApp> list, long timestamp) {
        // Empty or null lists leave iconsUpdated false, so a later non-empty list can still be
        // applied.
        if (list == null || list.size() <= 0) {
            return;
        }
        if (iconsUpdated) {
            return;
        }
        // Set before the loop, so a list whose entries all lack icons still counts as done.
        iconsUpdated = true;
        int appSize = list.size();
        // Example: with 3 apps only image_0 to image_2 are replaced; with 10 apps, image_0 to
        // image_5.
        int maxSize = Math.min(6, appSize);
        for (int i = 0; i < maxSize; i++) {
            InstalledApp installedApp = list.get(i);
            if (installedApp != null) {
                // A cached bitmap is preferred; otherwise the drawable is scaled to 90 by 90. An
                // entry with neither leaves its slot unchanged.
                if (installedApp.iconBitmap != null && installedApp.iconBitmap.get() != null) {
                    animationView.updateBitmap("image_" + i, installedApp.iconBitmap.get());
                } else if (installedApp.iconDrawable != null && installedApp.iconDrawable.get() != null) {
                    Bitmap bitmap = BitmapScaler.scaleDrawable(installedApp.iconDrawable.get(), 90, 90);
                    animationView.updateBitmap("image_" + i, bitmap);
                }
            }
        }
        Logger.debug("xiaLong", "updateBitmap cast:" + (System.currentTimeMillis() - timestamp) + "ms");
    }

    public void setTitleBarColor(@ColorInt int color) {
        // Needs the view to be created first, because titleBar is only bound in onCreateView.
        titleBar.setBackgroundColor(color);
    }

    public void showScanResultFragment() {
        // Returns early before the view is bound or while the fragment is detached.
        if (!isAdded() || resultLayout == null) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        // Any existing result fragment is removed and a new one added in the same transaction, so
        // at most one child with this tag remains.
        Fragment coolOverFragment = manager.findFragmentByTag(coolOverFragmentTag);
        FragmentTransaction localFragmentTransaction = manager.beginTransaction();
        if (coolOverFragment != null) {
            localFragmentTransaction.remove(coolOverFragment);
        }
        coolOverFragment = PowerScanResultFragment.newInstance();
        localFragmentTransaction.add(R.id.ll_scanning_result, coolOverFragment, coolOverFragmentTag)
                .commitAllowingStateLoss();
        resultVisible = false;
        resultLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The start time is taken before the background hop, so the logged duration includes the
        // wait for the background thread.
        long startMillis = System.currentTimeMillis();
        ThreadUtils.runOnBackground(() -> {
            loadInstalledApps(startMillis);
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_power_scaning, container, false);
        bindViews(rootView);
        // Starts the scan animation as soon as the views are bound; the result only appears later,
        // from updateProgress.
        showScanning();
        resultVisible = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels playback so no more update callbacks reach updateProgress after destruction.
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        if (installedApps != null) {
            installedApps.clear();
            installedApps = null;
        }
    }

}
