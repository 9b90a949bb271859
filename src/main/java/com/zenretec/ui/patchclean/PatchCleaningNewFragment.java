/*
 * Plays a cleaning-finished sequence for a count passed in through the fragment arguments.
 * onCreateView builds the result text and starts the Lottie animation. The Lottie start callback
 * reveals the number area and launches a 7000 ms linear progress animator. Its frames count the
 * number down to zero by 5400 ms, then fade the number area out and fade the result text in, each
 * step once. When the progress animator ends, the text shrinks away and the listener is told to
 * show the clean-over screen, while the Lottie end separately reports onCleaningAnimEnd; onDestroy
 * cancels whatever animators exist.
 */
package com.zenretec.ui.patchclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.dumpclean.main.OnCleaningFragmentStateListener;

public class PatchCleaningNewFragment extends BaseFragment {
    /**
     * Argument key under which newInstance stores the count that onCreate reads back into
     * selectSize.
     */
    private static final String KEY_SELECT_SIZE = "key_select_size";
    private LottieAnimationView lottieView;
    private long selectSize;
    private OnCleaningFragmentStateListener stateListener;

    /**
     * Factory that packs the count into the arguments bundle, so the value is restored when the
     * system re-creates the fragment instead of depending on a constructor.
     */
    public static PatchCleaningNewFragment newInstance(long selectSize){
        PatchCleaningNewFragment fragment = new PatchCleaningNewFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_SELECT_SIZE, selectSize);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Optional; every callback below checks it for null, so leaving it unset just silences the
     * notifications.
     */
    public void setStateListener(OnCleaningFragmentStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments selectSize stays 0, so the countdown shows 0 throughout and the blue
        // background is chosen.
        if (getArguments() != null) {
            selectSize = getArguments().getLong(KEY_SELECT_SIZE);
        }
    }

    private TextView cleanedWordView;

    private TextView unitView;

    private TextView sizeView;

    /**
     * Start value of the displayed countdown, copied from selectSize in initViews.
     */
    private long totalSize;

    private ObjectAnimator alphaAnimator;

    private AnimatorSet scaleAnimator;

    private ObjectAnimator layoutFadeAnimator;

    /**
     * Multiplier on the 0..1 progress so the count reaches zero before the animator finishes;
     * runProgressAnimation sets the real value.
     */
    private float scale = 1.0f;

    private ValueAnimator progressAnimator;

    /**
     * Set on the first frame of the 5400 to 5700 ms window so the zero display and fade-out happen
     * once per run.
     */
    private boolean cleanOverShown;

    /**
     * Same one-shot guard for the text fade-in in the 5700 to 6100 ms window.
     */
    private boolean textFadeStarted;

    private View sizeLayout;

    private ImageView bgView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_patch_cleaning_new, container, false);
        // initViews must run before playLottieAnimation, which returns early while lottieView is
        // null and whose start callback needs sizeLayout.
        initViews(rootView);
        playLottieAnimation();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animators so no later update or end callback touches views or the listener;
        // each is null-checked because it is only created once its step is reached.
        cancelAnimations();
    }

    private void cancelAnimations(){
        if (lottieView != null){
            lottieView.cancelAnimation();
        }

        if (progressAnimator != null){
            progressAnimator.cancel();
        }

        if (layoutFadeAnimator != null){
            layoutFadeAnimator.cancel();
        }

        if (alphaAnimator != null){
            alphaAnimator.cancel();
        }

        if (scaleAnimator != null){
            scaleAnimator.cancel();
        }
    }

    private void playLottieAnimation() {
        if (lottieView == null){
            return;
        }
        // The Lottie start drives the rest of the sequence: the countdown begins only here, and
        // only if the number area was found in the layout.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (stateListener != null){
                    stateListener.onCleaningAnimStart();
                }

                if (sizeLayout != null){
                    sizeLayout.setVisibility(View.VISIBLE);
                    runProgressAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animator != null){
                    // The end is reported only while isAdded is true and isActivityDestroyed
                    // returns false, so a run finishing after the fragment is gone notifies
                    // nobody.
                    if (!isActivityDestroyed() && isAdded()){
                        if (stateListener != null){
                            stateListener.onCleaningAnimEnd();
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        lottieView.playAnimation();
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View rootView) {
        bgView = rootView.findViewById(R.id.view_bg);
        sizeLayout = rootView.findViewById(R.id.rl_size_layout);
        lottieView = rootView.findViewById(R.id.lottie_anim_view);
        cleanedWordView = rootView.findViewById(R.id.tv_cleaned_word);
        sizeView = rootView.findViewById(R.id.tv_size);
        unitView = rootView.findViewById(R.id.tv_unit);

        // Builds the count as text; with selectSize 25 the full string is the four-character
        // prefix, "25", then the suffix.
        String fileCountString = "" + selectSize;
        String text = "成功清理" + fileCountString + "个碎片";
        String fileCountStr = "成功清理";
        SpannableString spanStrWorld = new SpannableString(text);


        totalSize = selectSize;

        // The span covers just the digits: for selectSize 25 it runs from index 4 to 6, end
        // exclusive, drawing them at 1.3 times normal size.
        int fileStartIndex = fileCountStr.length();
        int fileEndIndex = fileStartIndex + fileCountString.length();

        //设置字体大小（相对值，参数->0~1:缩小，1:默认，1~无穷大，放大）
        RelativeSizeSpan sizeFile = new RelativeSizeSpan(1.3F);
        spanStrWorld.setSpan(sizeFile, fileStartIndex, fileEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        cleanedWordView.setText(spanStrWorld);

    }

    private void runProgressAnimation(){
        // Listeners are removed before cancel because cancelling calls onAnimationEnd, which would
        // otherwise start the shrink and report the clean-over screen for the abandoned run.
        if (progressAnimator != null){
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }

        // 约为 7000 / 5400，使数字在 5400 毫秒时减到 0
        scale = 1.2962962F;

        // Linear 0..1 over 7000 ms, so applyProgress can turn any animated value into elapsed time
        // as value × 7000.
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator != null && animator.getAnimatedValue() != null){
                    if (!isActivityDestroyed() && isAdded()){
                        try {
                            // An exception from the cast or view updates is printed and that frame
                            // skipped; the animation keeps running.
                            float value = (float) animator.getAnimatedValue();
                            applyProgress(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reset so a new run performs the zero step and the text fade again.
                cleanOverShown = false;
                textFadeStarted = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animator != null){
                    if (!isActivityDestroyed() && isAdded()){
                        // 开始执行缩小动画
                        startScaleOutAnimation();
                        // The clean-over screen is requested after the shrink starts; bgView is
                        // made transparent only when a listener exists, so without one the last
                        // background stays.
                        if (stateListener != null){
                            stateListener.onDisplayCleanOverFragment();
                            if (bgView != null){
                                bgView.setAlpha(0F);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.setDuration(7000);
        progressAnimator.start();
    }

    /**
     * Picks a phase from elapsed time; frames at or after 6100 ms change nothing, and the final
     * step waits for the animator's end callback.
     */
    private void applyProgress(float value) {
        // 进度约 7 秒：0~5400 数字/背景递减，5400~5700 归零并淡出数字区域，5700~6100 文字淡入
        float timeMs = value * 7000f;
        try {
            if (timeMs <= 5400) {
                // Example: totalSize 1000 and value 0.5 give 3500 ms and progress about 0.648, so
                // 352 is shown; at 5400 ms value is about 0.7714 and progress about 1.0, giving 0.
                float progress = value * scale;
                //Math.max 防止结果小于 0
                long fileCount = (long) Math.max(totalSize - (totalSize * progress), 0F);
                sizeView.setText(fileCount + "");
                // The background follows the same countdown, computed from selectSize, which holds
                // the same value as totalSize.
                long bgSize = (long) Math.max(selectSize - (selectSize * progress), 0F);
                setBackgroundBySize(bgSize);
            } else if (timeMs < 5700) {
                // Many frames land in this 300 ms window, so the flag limits the zero display and
                // fade-out to the first of them.
                if (!cleanOverShown) {
                    cleanOverShown = true;
                    sizeView.setText("0");
                    setBackgroundBySize(0);
                    fadeOutSizeLayout();
                }
            } else if (timeMs < 6100) {
                if (!textFadeStarted) {
                    textFadeStarted = true;
                    fadeInText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * // 完成文字淡入动画 持续300毫秒，延迟300毫秒
     */
    private void fadeInText() {
        // Cancels any earlier fade so two animators never drive the text's alpha together; the
        // view is set visible when the fade starts, which is 300 ms after start is called.
        if (cleanedWordView == null) return;
        if (alphaAnimator != null) alphaAnimator.cancel();
        alphaAnimator = ObjectAnimator.ofFloat(cleanedWordView, "alpha", 0f, 1f);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                cleanedWordView.setVisibility(View.VISIBLE);
            }
        });
        alphaAnimator.setStartDelay(300);
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
    }

    /**
     * 开始缩小 400毫秒
     */
    private void startScaleOutAnimation() {
        // Shrinks the result text to nothing on both axes at once over 400 ms, starting when the
        // progress run ends at 7000 ms.
        if (cleanedWordView == null) return;
        if (scaleAnimator != null) scaleAnimator.cancel();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cleanedWordView, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cleanedWordView, "scaleY", 1f, 0f);

        scaleAnimator = new AnimatorSet();
        scaleAnimator.setDuration(400);
        scaleAnimator.playTogether(scaleX, scaleY);
        scaleAnimator.start();
    }

    /**
     * 数字区域淡出 400毫秒
     */
    private void fadeOutSizeLayout() {
        // Fades the number area only if it is showing; the Lottie start callback is what made it
        // visible.
        if (sizeLayout != null && sizeLayout.getVisibility() == View.VISIBLE){
            if (layoutFadeAnimator != null) layoutFadeAnimator.cancel();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            sizeLayout.measure(widthSpec, heightSpec);
            // The accelerate interpolator keeps the area mostly opaque at first and drops its
            // alpha fastest near the end of the 400 ms.
            layoutFadeAnimator = ObjectAnimator.ofFloat(sizeLayout, "alpha", 1f, 0f);
            layoutFadeAnimator.setInterpolator(new AccelerateInterpolator());
            layoutFadeAnimator.setDuration(400);
            layoutFadeAnimator.start();
        }
    }

    /**
     * 设置背景
     */
    public void setBackgroundBySize(long sizeInBytes) {
        // Three tiers: up to 31,457,280 (30 × 1024 × 1024) blue, up to 314,572,800 orange,
        // anything larger red; both products fit in an int. A value of 5,000 stays blue.
        if (bgView == null) return;

        if (sizeInBytes <= 30 * 1024 * 1024) {
            bgView.setImageResource(R.drawable.scan_gradient_blue);
        } else if (sizeInBytes <= 300 * 1024 * 1024) {
            bgView.setImageResource(R.drawable.scan_gradient_orange);
        } else {
            bgView.setImageResource(R.drawable.scan_gradient_red);
        }
    }
}
