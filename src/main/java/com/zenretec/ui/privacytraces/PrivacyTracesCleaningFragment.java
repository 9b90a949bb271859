/*
 * Plays the "cleaning" animation for a given trace count, then tells the host to show the result
 * page. onCreate reads the count from the arguments. onCreateView builds the "成功清理N条隐私痕迹" text and
 * starts the Lottie animation. When Lottie starts, a 7000 ms progress animator begins. Each of its
 * frames counts the number shown down to zero and recolours the background. Within fixed time
 * windows it zeroes the count and slides the count layout away, then fades in the finished text.
 * When the animator ends, it shrinks that text and calls onShowCleanOverStatus on the listener.
 * onDestroy cancels every animator.
 */
package com.zenretec.ui.privacytraces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.DisplayUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

/**
 * 隐私清理正在清理页面
 */
public class PrivacyTracesCleaningFragment extends BaseFragment {
    private static final String KEY_SELECT_SIZE = "key_select_size";
    private ImageView bgImage;
    private View sizeLayout;
    private LottieAnimationView lottieView;
    private TextView cleanedWordText;
    private TextView unitText;
    private TextView sizeText;
    private long selectedSize;
    /**
     * Stays 1.0 until startProgressAnimation sets it, so the countdown speed-up applies only once
     * progress is running.
     */
    private float scaleFactor = 1.0F;
    private AnimatorSet textScaleSet;
    private ValueAnimator progressAnimator;
    /**
     * These one-shot flags make each timed phase act once, even though the update listener fires
     * every frame. They are reset when the progress animator starts.
     */
    private boolean sizeZeroed;
    private boolean alphaShown;
    private ObjectAnimator alphaAnimator;
    private ObjectAnimator sizeLayoutAnimator;

    private PrivacyTracesScanListener listener;

    /**
     * 进度更新回调
     * */
    private void onProgressUpdate(float progress) {
        // Turns the 0–1 fraction into milliseconds into the 7000 ms run, so each branch below is a
        // time window.
        float elapsed = 7000 * progress;
        try {
            if (elapsed <= 5300) {
                // Because scaleFactor is about 7000/5300, prog reaches 1 at 5300 ms and the count
                // hits zero there. For example, with a count of 100 at progress 0.5, prog is about
                // 0.66 and 100 − 66.04 truncates to 33. Math.max keeps the value from going below
                // 0 once prog passes 1.
                float prog = progress * scaleFactor;
                long sizeVal = selectedSize;
                long size = (long) Math.max(sizeVal - sizeVal * prog, 0);
                sizeText.setText(String.valueOf(size));
                sizeVal = selectedSize;
                long bgSize = (long) Math.max(sizeVal - sizeVal * prog, 0);
                updateBackground(bgSize);
            } else if (elapsed < 5700) {
                if (!sizeZeroed) {
                    sizeZeroed = true;
                    sizeText.setText("0");
                    updateBackground(0);
                    slideSizeLayoutOut();
                }
            } else if (elapsed < 6100) {
                if (!alphaShown) {
                    alphaShown = true;
                    fadeInSizeText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelAnimations() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (sizeLayoutAnimator != null) {
            sizeLayoutAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (textScaleSet != null) {
            textScaleSet.cancel();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View view) {
        bgImage = view.findViewById(R.id.view_bg);
        sizeLayout = view.findViewById(R.id.rl_size_layout);
        lottieView = view.findViewById(R.id.lottie_anim_view);
        cleanedWordText = view.findViewById(R.id.tv_cleaned_word);
        sizeText = view.findViewById(R.id.tv_size);
        unitText = view.findViewById(R.id.tv_unit);
        // "成功清理" is 4 characters, so the span runs from index 4 up to the number's length + 5.
        // That enlarges the number and the following "条". For example, with 12 the text is
        // "成功清理12条隐私痕迹" and the span covers indices 4 to 7, "12条".
        String content = "成功清理" + selectedSize + "条隐私痕迹";
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new RelativeSizeSpan(1.3F), 4,
                String.valueOf(selectedSize).length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanedWordText.setText(spannableString);
    }

    private void playLottieAnimation() {
        if (lottieView == null) return;
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The progress animator starts together with the Lottie animation, so the
                // countdown and the background changes follow its start.
                if (sizeLayout != null) {
                    sizeLayout.setVisibility(View.VISIBLE);
                    startProgressAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {}

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        lottieView.playAnimation();
    }

    public static PrivacyTracesCleaningFragment newInstance(long selectSize) {
        PrivacyTracesCleaningFragment fragment = new PrivacyTracesCleaningFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_SELECT_SIZE, selectSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void shrinkCleanedWord() {
        if (cleanedWordText == null) return;
        if (textScaleSet != null) {
            textScaleSet.cancel();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cleanedWordText, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cleanedWordText, "scaleY", 1f, 0f);
        textScaleSet = new AnimatorSet();
        textScaleSet.setDuration(400);
        textScaleSet.playTogether(scaleX, scaleY);
        textScaleSet.start();
    }

    private void fadeInSizeText() {
        if (cleanedWordText == null) return;
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ObjectAnimator.ofFloat(cleanedWordText, "alpha", 0f, 1f);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator anim) {
                cleanedWordText.setVisibility(View.VISIBLE);
            }
        });
        alphaAnimator.setStartDelay(300);
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
    }

    private void startProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // 1.3207548 is about 7000/5300, the factor that makes the countdown finish at 5300 ms.
        scaleFactor = 1.3207548F;
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null && animation.getAnimatedValue() != null) {
                    // Skips frames once the fragment is detached or the activity is gone, because
                    // onProgressUpdate touches views.
                    if (!isActivityDestroyed() && isAdded()) {
                        try {
                            float progress = (Float) animation.getAnimatedValue();
                            PrivacyTracesCleaningFragment.this.onProgressUpdate(progress);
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
                // Resets the phase flags so a restarted run plays each timed phase again.
                sizeZeroed = false;
                alphaShown = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation != null) {
                    if (!isActivityDestroyed() && isAdded()) {
                        // Notifying the listener makes the host activity replace this fragment
                        // with the result fragment. The background image is then hidden.
                        shrinkCleanedWord();
                        if (listener != null) {
                            listener.onShowCleanOverStatus();
                            if (bgImage != null) {
                                bgImage.setAlpha(0f);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        progressAnimator.setDuration(7000);
        progressAnimator.start();
    }

    private void slideSizeLayoutOut() {
        if (sizeLayout != null && sizeLayout.getVisibility() == View.VISIBLE) {
            if (sizeLayoutAnimator != null) {
                sizeLayoutAnimator.cancel();
            }
            // Measuring with UNSPECIFIED specs gives the layout's natural height even before it
            // has been laid out. The slide distance is that height plus 72dp, so the layout moves
            // fully past its starting spot.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            sizeLayout.measure(widthSpec, heightSpec);
            float distance = (float) sizeLayout.getMeasuredHeight() + DisplayUtils.dpToPx(72.0F);
            sizeLayoutAnimator = ObjectAnimator.ofFloat(sizeLayout, "translationY", 0f, distance);
            sizeLayoutAnimator.setInterpolator(new AccelerateInterpolator());
            sizeLayoutAnimator.setDuration(400);
            sizeLayoutAnimator.start();
        }
    }

    public void updateBackground(long size) {
        if (bgImage == null) return;
        // Under 30720 × 1024 (31,457,280) the background is blue, up to 300 × 1024 × 1024
        // (314,572,800) it is orange, and above that it is red. This is called with the remaining
        // count on every frame.
        if (size <= 30720 * 1024) {
            bgImage.setImageResource(R.drawable.scan_gradient_blue);
        } else if (size <= 300 * 1024 * 1024) {
            bgImage.setImageResource(R.drawable.scan_gradient_orange);
        } else {
            bgImage.setImageResource(R.drawable.scan_gradient_red);
        }
    }

    public void setListener(PrivacyTracesScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, selectedSize stays 0, so the countdown and the text both show 0.
            selectedSize = args.getLong(KEY_SELECT_SIZE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_traces_cleaning, null);
        initViews(view);
        playLottieAnimation();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every animator so none of their callbacks runs on a destroyed fragment.
        cancelAnimations();
    }
}
