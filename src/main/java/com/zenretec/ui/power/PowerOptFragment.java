/*
 * Runs a Lottie animation that walks through the filtered installed apps, showing each one's icon
 * and 1-based position against the total. The app list is refilled when the animation starts. Each
 * frame's animated value picks an app index, and the views change only when that index changes.
 * The animation's natural end, or the cancel button, calls dismiss, which hands the fragment to
 * the OnActionListener.
 */
package com.zenretec.ui.power;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.InstalledAppManager;
import com.app.core.Logger;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.ArrayList;
import java.util.List;

public class PowerOptFragment extends BaseFragment {
    /**
     * Receives the fragment when it should go away; dismiss itself removes nothing.
     */
    public interface OnActionListener {
        void onDismiss(Fragment dialog);
    }

    public static final String LOG_TAG = "PowerOptFragment";

    private LottieAnimationView lottieView;

    private TextView currNumView;
    private TextView totalView;
    private ImageView logoView;
    private FrameLayout adContainer;

    private OnActionListener actionListener;
    /**
     * Filled at construction and refilled in onAnimationStart, so the total reflects the apps
     * present when the animation starts.
     */
    private List<InstalledApp> installedApps = new ArrayList<>(InstalledAppManager.getInstance().getFilteredApps(true).values());
    /**
     * -1 matches no index, so the first frame that has an app always draws it.
     */
    private int lastIndex = -1;

    public static PowerOptFragment newInstance() {
        return new PowerOptFragment();
    }


    @Override
    @SuppressLint("DefaultLocale")
    public void onAfterActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onAfterActivityCreated(savedInstanceState);

        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.log(LOG_TAG, "onAnimationStart");
                if (installedApps == null) installedApps = new ArrayList<>();
                installedApps.clear();
                // Refilled so apps changed since construction are counted; the total is shown at
                // once.
                installedApps.addAll(InstalledAppManager.getInstance().getFilteredApps(true).values());
                totalView.setText(String.format("%d", installedApps.size()));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.log(LOG_TAG, "onAnimationEnd");
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Logger.log(LOG_TAG, "onAnimationCancel");
            }
        });
        // Each animation frame goes to updateAppIcon, which maps progress to an app.
        lottieView.addAnimatorUpdateListener(this::updateAppIcon);
        lottieView.playAnimation();
    }

    public void dismiss() {
        if (actionListener != null) {
            actionListener.onDismiss(this);
        }
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_power_opt, container, false);
        initViews(rootView);
        return rootView;
    }

    private void onCancelClick(View view) {
        // Stops the animation before dismissing, then records a cancel statistic for the battery
        // page.
        lottieView.cancelAnimation();
        dismiss();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("cancel")
                .setType("battery")
                .setPageName("battery")
                .build());
    }

    private void initViews(View rootView) {
        lottieView = rootView.findViewById(R.id.lavPowerOpt);
        currNumView = rootView.findViewById(R.id.tvCurrNum);
        totalView = rootView.findViewById(R.id.tvTotal);
        View cancelView = rootView.findViewById(R.id.tvCancel);
        logoView = rootView.findViewById(R.id.ivLogo);
        adContainer = rootView.findViewById(R.id.flAd);
        cancelView.setOnClickListener(this::onCancelClick);
    }

    private void updateAppIcon(ValueAnimator animation) {

        float value = (float) animation.getAnimatedValue();

        // Progress becomes a step from 0 to 100, truncated toward zero.
        int index = (int) (value * 100);

        // Apps per step, so step × ratio spreads the whole list over the animation.
        float indexDegree = (float) installedApps.size() / 100f;

        // Example: with 37 apps and value 0.5, the step is 50, the ratio is 0.37, and appIndex is
        // 18, so app 19 of 37 is shown.
        int appIndex = (int) (index * indexDegree);


        // At value 1.0 the step is 100 and appIndex equals the size, one past the end. It is
        // clamped to the last app.
        if (appIndex >= installedApps.size()) {
            appIndex = installedApps.size() - 1;
        }


        // an empty list leaves appIndex at -1, which has no app to show
        if (appIndex >= 0 && appIndex != lastIndex) {
            InstalledApp app = installedApps.get(appIndex);
            if (app != null && app.iconDrawable != null) {
                // The icon changes only when the app and its icon holder are present; otherwise
                // the previous icon stays while the number still updates.
                logoView.setImageDrawable(app.iconDrawable.get());
            }

            // Shown 1-based, so the last app reads as the total.
            currNumView.setText(String.format("%d", appIndex + 1));
        }

        // Stored even when -1 for an empty list; later frames then still find no app and leave the
        // views untouched.
        lastIndex = appIndex;
    }
}
