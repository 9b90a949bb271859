/*
 * Plays a Lottie completion animation, then brings in a content container that holds a
 * PicCleanOverFragment2 as a child fragment. After the activity is created, the fragment binds the
 * Lottie view and the container, adds the child and starts Lottie. At 60% progress, an update
 * listener pushes the container off screen and runs a fade-then-slide set, and the container
 * becomes visible when the fade ends. onDestroy cancels Lottie and drops its listeners, so no
 * callback reaches a detached fragment.
 */
package com.zenretec.ui.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.AppContextHolder;
import com.app.core.ScreenUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

public class PicCleanOverFragment extends BaseFragment {
    private static final String TAG = "PicCleanOverFragment";
    private LottieAnimationView lottieView;
    private FrameLayout contentLayout;
    /**
     * Guards the update listener so the content animation starts once, although Lottie reports
     * progress many times per run.
     */
    private boolean animationShown;

    public static PicCleanOverFragment newInstance() {
        return new PicCleanOverFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_clean_finish_anim, container, false);
    }

    @Override
    public void onAfterActivityCreated(Bundle savedInstanceState) {
        super.onAfterActivityCreated(savedInstanceState);
        View root = getView();
        if (root == null) {
            return;
        }
        contentLayout = root.findViewById(R.id.ll_content);
        lottieView = root.findViewById(R.id.lottie_end_view);
        showOverFragment();
        playLottieAnimation();
    }

    private void showOverFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removes an existing child with the same tag before adding a new one, so a re-created
        // fragment does not end up with two copies.
        Fragment oldFragment = fragmentManager.findFragmentByTag("PicCleanOverFragment");
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        Fragment newFragment = PicCleanOverFragment2.newInstance(0L);
        transaction.add(R.id.ll_content, newFragment, "PicCleanOverFragment").commitAllowingStateLoss();
    }

    private void playLottieAnimation() {
        // Without a Lottie view, there is nothing to wait for, so the content is shown at once
        // with no slide.
        if (lottieView == null) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once the Lottie animation is 60% done, move the content off screen and slide it in
                if (isAdded()
                        && contentLayout != null
                        && !animationShown
                        && animation.getAnimatedFraction() >= 0.6f) {
                    animationShown = true;
                    // Shifting the container down by the full screen height places it below the
                    // visible area, where the slide-in animator starts.
                    int screenHeight = ScreenUtils.getScreenHeight(getActivity());
                    contentLayout.setTranslationY(screenHeight);
                    try {
                        playContentAnimation();
                    } catch (Exception e) {
                        contentLayout.setTranslationY(0);
                    }
                }
            }
        });
        lottieView.playAnimation();
    }

    /**
     * The Lottie view fades to 0 alpha over 400 ms. The slide-in animator from resources then runs
     * on the container for another 400 ms, 800 ms in all.
     */
    private void playContentAnimation() {
        if (lottieView == null || contentLayout == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        Animator fadeOut = ObjectAnimator.ofFloat(lottieView, "alpha", 0.0f);
        Animator slideIn = AnimatorInflater.loadAnimator(AppContextHolder.getContext(), R.animator.from_buttom_to_top);
        fadeOut.setDuration(400L);
        slideIn.setDuration(400L);
        slideIn.setTarget(contentLayout);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // isAdded() is checked because the fade can finish after the fragment has been
                // detached.
                if (isAdded() && contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.play(slideIn).after(fadeOut);
        animatorSet.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and clearing listeners stops the update callback from touching views after
        // destruction.
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.removeAllAnimatorListeners();
            lottieView.removeAllUpdateListeners();
        }
    }
}
