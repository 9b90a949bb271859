/*
 * Runs the scan animation. onCreateView binds the views and starts the scan Lottie; when that
 * Lottie starts, it launches a percent counter and an app-name ticker timed to its own duration.
 * When the scan Lottie's progress passes 0.937, the description block fades out over 199 ms. The
 * callback then receives onDisplayCleanResult, followed 50 ms later by onCleanOver on the main
 * thread. playEndAnimation plays an end Lottie with a pop-in security label and reports at 0.7 of
 * that Lottie's progress. onDestroy cancels all three animator sets and both Lottie views.
 */
package com.zenretec.ui.virusclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.BackgroundExecutor;
import com.app.core.CollectionUtils;
import com.app.core.InstalledAppManager;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;

import java.util.Collection;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class VirusCleanFragment extends BaseFragment
{
    private LottieAnimationView scanAnimView;
    private LottieAnimationView endAnimView;
    private VirusCleanStateCallback callback;

    private View descLayout;

    private TextView progressText;
    private TextView scanAppText;
    private TextView securityText;

    private boolean resultShown; // 阻止动画重复回调
    /**
     * Guards the scan Lottie the same way: the update listener fires every frame, so without this
     * flag fadeOutDescAndShowResult would restart on each frame past 0.937.
     */
    private boolean scanDone;

    /**
     * Default 3300 ms until onAnimationStart replaces it with the scan Lottie's real duration; the
     * progress set runs 200 ms shorter.
     */
    private long scanDuration = 3300;

    private AnimatorSet progressAnimator;
    private AnimatorSet securityAnimator;

    private AnimatorSet fadeOutAnimator;

    /**
     * Picks one of four interpolators with equal chance; 0 to 2 map to the first three, and 3
     * falls through to linear.
     */
    private TimeInterpolator createRandomInterpolator()
    {
        Random random = new Random();
        switch (random.nextInt(4))
        {
            case 0:
                return new AccelerateDecelerateInterpolator();
            case 1:
                return new AccelerateInterpolator();
            case 2:
                return new DecelerateInterpolator();
        }
        return new LinearInterpolator();
    }

    private void startScanAnimation()
    {
        if (scanAnimView == null)
        {
            return;
        }
        // Stops any running playback before listeners are attached and play restarts.
        scanAnimView.cancelAnimation();
        scanAnimView.addAnimatorUpdateListener(value -> {
            if (this.isAdded() && value != null && !scanDone)
            {
                float currentPlayTime = (float) value.getAnimatedValue();
                // The animated value is Lottie progress from 0 to 1, so the result is triggered
                // just before the last frame; a 3300 ms Lottie crosses 0.937 at about 3092 ms.
                if (currentPlayTime >= 0.937f)
                {
                    scanDone = true;
                    fadeOutDescAndShowResult();
                }
            }
        });
        scanAnimView.addAnimatorListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (!isAdded() || animation == null)
                {
                    return;
                }
                scanDone = false;
                if (scanAnimView != null)
                {
                    scanAnimView.setVisibility(View.VISIBLE);
                }
                // Read before startProgressAnimation so the counter uses the Lottie's actual
                // length.
                scanDuration = animation.getDuration();

                startProgressAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (!isAdded() || animation == null)
                {
                    return;
                }
                if (scanAnimView != null)
                {
                    scanAnimView.setVisibility(View.GONE);
                }
            }
        });
        scanAnimView.playAnimation();
    }

    private void bindViews(View view)
    {
        progressText = view.findViewById(R.id.tv_progress);
        scanAppText = view.findViewById(R.id.tv_scan_app);
        securityText = view.findViewById(R.id.tv_security);
        endAnimView = view.findViewById(R.id.lottie_end_view);
        descLayout = view.findViewById(R.id.ll_desc_layout);
        scanAnimView = view.findViewById(R.id.lottie_scan_view);
    }

    private void updateProgress(ValueAnimator value)
    {
        if (!isAdded() || value == null)
        {
            return;
        }
        if (progressText != null)
        {
            // The value is the Integer from ofInt(0, 100), shown as e.g. 42%.
            progressText.setText(value.getAnimatedValue().toString() + "%");
        }
    }

    private void playEndAnimation()
    {
        if (endAnimView == null)
        {
            return;
        }
        endAnimView.cancelAnimation();
        endAnimView.addAnimatorUpdateListener(value -> {
            if (isAdded() && value != null && !resultShown && callback != null)
            {
                float currentPlayTime = (float) value.getAnimatedValue();
                // Reports once the end Lottie reaches 70% progress; resultShown stops later frames
                // from reporting again.
                if (currentPlayTime >= 0.7f)
                {
                    resultShown = true;
                    callback.onDisplayCleanResult();
                }
            }
        });
        endAnimView.addAnimatorListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (isAdded() && animation != null)
                {
                    // Cleared on each start so a replay can report again.
                    resultShown = false;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (isAdded() && animation != null && callback != null)
                {
                    // onCleanOver fires only when the end Lottie finishes, after the 0.7 report.
                    callback.onCleanOver();
                }
            }
        });

        endAnimView.setVisibility(View.VISIBLE);
        endAnimView.playAnimation();

        if (securityAnimator != null)
        {
            securityAnimator.cancel();
        }
        // All six animators play together. Scale and fade-in run from 0 to 200 ms, and the 1000 ms
        // delay makes the fade-out run from 1000 to 1300 ms, so the label stays at full size for
        // about 800 ms.
        securityAnimator = new AnimatorSet();
        ObjectAnimator scaleIn1 = ObjectAnimator.ofFloat(securityText, "scaleX", 0f, 1f);
        ObjectAnimator scaleIn2 = ObjectAnimator.ofFloat(securityText, "scaleY", 0f, 1f);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(securityText, "alpha", 0f, 1f);
        scaleIn1.setDuration(200);
        scaleIn2.setDuration(200);
        fadeIn.setDuration(200);

        ObjectAnimator scaleOut1 = ObjectAnimator.ofFloat(securityText, "scaleX", 1f, 0f);
        ObjectAnimator scaleOut2 = ObjectAnimator.ofFloat(securityText, "scaleY", 1f, 0f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(securityText, "alpha", 1f, 0f);
        scaleOut1.setDuration(300);
        scaleOut2.setDuration(300);
        fadeOut.setDuration(300);

        scaleOut1.setStartDelay(1000);
        scaleOut2.setStartDelay(1000);
        fadeOut.setStartDelay(1000);

        securityAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if (!isAdded() || animation == null)
                {
                    return;
                }
                if (securityText != null)
                {
                    securityText.setVisibility(View.VISIBLE);
                }
            }
        });
        securityAnimator.playTogether(fadeIn, scaleIn1, scaleIn2, fadeOut, scaleOut1, scaleOut2);
        securityAnimator.start();
    }

    private void updateScanApp(ValueAnimator value)
    {
        if (!isAdded() || value == null)
        {
            return;
        }
        if (scanAppText != null)
        {
            // The value is one of the InstalledApp entries passed to ofObject; appName goes into
            // the scaning_content string.
            InstalledApp app = (InstalledApp) value.getAnimatedValue();
            scanAppText.setText(getString(R.string.scaning_content, app.appName));
        }
    }

    public static VirusCleanFragment newInstance()
    {
        return new VirusCleanFragment();
    }

    /**
     * Ignores fraction and returns the end value of the current keyframe interval. With apps A, B
     * and C, the text shows B for the first half and C for the second; A never appears.
     */
    private static InstalledApp pickApp(float fraction, InstalledApp startInstalledApp, InstalledApp endInstalledApp)
    {
        return endInstalledApp;
    }

    private void fadeOutDescAndShowResult()
    {
        if (fadeOutAnimator != null)
        {
            fadeOutAnimator.cancel();
        }
        // Duration set on the AnimatorSet overrides the child's own duration, so the fade takes
        // 199 ms.
        fadeOutAnimator = new AnimatorSet();
        fadeOutAnimator.setDuration(199);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(descLayout, "alpha", 1f, 0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Without a callback, nothing is reported and the screen stays on the faded scan
                // view.
                if (!isAdded() || animation == null || callback == null)
                {
                    return;
                }
                callback.onDisplayCleanResult();

                // onCleanOver follows 50 ms later, so the finish time is stored after the result
                // has been requested.
                BackgroundExecutor.runOnMainThreadDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onCleanOver();
                    }
                }, 50);
            }
        });
        fadeOutAnimator.playTogether(fadeOut);
        fadeOutAnimator.start();
    }

    @SuppressLint("SetTextI18n")
    private void startProgressAnimation()
    {
        if (progressAnimator != null)
        {
            progressAnimator.cancel();
        }
        progressAnimator = new AnimatorSet();
        // Integer steps from 0 to 100, shown as a percentage by updateProgress.
        ValueAnimator progressAnim = ValueAnimator.ofInt(0, 100);
        progressAnim.addUpdateListener(value -> {
            updateProgress(value);
        });
        progressAnim.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                isAdded();
            }
        });

        ConcurrentHashMap<String, InstalledApp> installedAppMap = InstalledAppManager.getInstance().getUserApps();
        // With no user apps, only the percent counter runs; otherwise the app-name ticker runs
        // alongside it for the same duration.
        if (CollectionUtils.isMapEmpty(installedAppMap) || CollectionUtils.isCollectionEmpty(installedAppMap.values()))
        {
            progressAnimator.playTogether(progressAnim);
        }
        else
        {
            Collection<InstalledApp> collections = installedAppMap.values();
            // The order follows the map's iteration, which ConcurrentHashMap does not tie to name
            // or install time.
            InstalledApp[] apps = collections.toArray(new InstalledApp[collections.size()]);

            ValueAnimator appAnim = ValueAnimator.ofObject(new TypeEvaluator<InstalledApp>()
            {
                @Override
                public InstalledApp evaluate(float fraction, InstalledApp startValue, InstalledApp endValue)
                {
                    return pickApp(fraction, startValue, endValue);
                }
            }, apps);
            appAnim.addUpdateListener(value -> updateScanApp(value));
            progressAnimator.playTogether(progressAnim, appAnim);
        }

        // The set's interpolator applies to both children, so percent and app name move on the
        // same curve. With 3300 ms the set runs 3100 ms, ending about 200 ms before the scan
        // Lottie.
        progressAnimator.setInterpolator(createRandomInterpolator());
        progressAnimator.setDuration(scanDuration - 200);
        progressAnimator.start();
    }

    public void setCallback(VirusCleanStateCallback callback)
    {
        // Must be set before the scan ends; otherwise the fade-out listener returns without
        // reporting.
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clean_virus, container, false);

        bindViews(view);

        // Started from onCreateView, so each new view creation restarts the scan from the
        // beginning.
        startScanAnimation();

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancelling here keeps the listeners from calling back into a destroyed fragment.
        if (progressAnimator != null)
        {
            progressAnimator.cancel();
        }
        if (fadeOutAnimator != null)
        {
            fadeOutAnimator.cancel();
        }
        if (securityAnimator != null)
        {
            securityAnimator.cancel();
        }
        if (endAnimView != null)
        {
            endAnimView.cancelAnimation();
        }
        if (scanAnimView != null)
        {
            scanAnimView.cancelAnimation();
        }
    }
}
