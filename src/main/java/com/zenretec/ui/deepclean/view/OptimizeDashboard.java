/*
 * Draws a gauge in which a needle image and a pointer image rotate between -120 and 120 degrees to
 * show a size from 0 to 200, and animates that gauge in two modes. A scan is a chain of animators
 * in which each step's end callback starts the next step: the icon pops in, the needle fades in,
 * the needle sweeps up and down twice, and then it settles on the angle for currentSize, after
 * which the scan listener receives scanFinish. A clean run moves the needle from currentSize to a
 * new size and reports its start, a percent on each frame, and its end to the clean listener. Both
 * modes share currentSize, the rotation of the two images and the two Lottie layers, and release()
 * stops the scan chain at its next step.
 */
package com.zenretec.ui.deepclean.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;

/**
 * Inflates its layout into itself in the constructor, so the child views exist before any
 * animation method runs; each entry point still checks the views it needs and does nothing if one
 * is null.
 */
public class OptimizeDashboard extends FrameLayout {
    /**
     * The two ends of the gauge in degrees. The 240 degree span covers 200 size units, which gives
     * 1.2 degrees per unit: size 50 sits at -60, size 100 at 0 and size 200 at 120.
     */
    private static final int MAX_ANGLE = 120;
    private static final int MIN_ANGLE = -120;
    private ImageView pointerView, needleView, smallIcon;
    private TextView sizeText, unitText, tipText;
    private LottieAnimationView lottieTop, lottieBottom;
    /**
     * Gauge value in size units. A clean run starts from it and the scan's settle step aims at it.
     * It is not clamped, so 250 would map to -120 + 300 = 180 degrees.
     */
    private int currentSize = 0;

    /**
     * Checked by each scan end callback before it starts the next step. Only release() assigns it
     * in this class, so once it is set, no later scan runs past its first step.
     */
    private boolean released;
    private AnimatorSet iconAnimatorSet;
    private ObjectAnimator needleAlphaAnimator;
    /**
     * Each step's animator is kept so that a new run or release() can cancel it.
     */
    private ValueAnimator forwardNeedleAnimator, reverseNeedleAnimator, settleAnimator, progressAnimator, forwardSweepAnimator, reverseSweepAnimator;
    private CleanAnimStatusListener cleanListener;
    private ScanAnimStatusListener scanListener;

    public OptimizeDashboard(@NonNull Context context) {
        this(context, null);
    }

    public OptimizeDashboard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizeDashboard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Returns true if the array itself is null or empty or if any element is null, so callers give
     * up whenever a single required view is missing.
     */
    private boolean hasNullView(View... views) {

        if (views == null || views.length <= 0) {
            return true;
        }
        for (View view : views) {
            if (view == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listeners are removed before cancel. On Android, cancel() also fires onAnimationEnd, so this
     * order keeps a stopped step from starting its successor or changing any view's visibility.
     */
    private void stopScanStep(Animator animator) {
        if (animator == null) return;
        animator.removeAllListeners();
        animator.cancel();
    }

    // 已转过的角度占总角度的百分比
    private int calcPercent(Float anim, float delta) {
        // A zero span has nothing to turn through, so the run counts as complete. Otherwise, with
        // a start of -60 and an end of 0 (delta 60), an angle of -30 gives 30 * 100 / 60 = 50. A
        // run toward a smaller size gives a negative anim and a negative delta, so the percent
        // still rises from 0 to 100.
        if (delta == 0)
            return 100;
        return (int) (anim * 100 / delta);
    }

    private void initViews() {
        // Inflated without a parent, so the root's layout_ attributes are not applied; addView
        // then gives it this frame's default layout params.
        View root = View.inflate(getContext(), R.layout.layout_optimize_dashboard, null);
        addView(root);
        lottieBottom = root.findViewById(R.id.lottie_optimize_bottom);
        lottieTop = root.findViewById(R.id.lottie_optimize_top);

        pointerView = root.findViewById(R.id.iv_pointer);
        needleView = root.findViewById(R.id.iv_needle);
        sizeText = root.findViewById(R.id.tv_size);
        unitText = root.findViewById(R.id.tv_unit);
        tipText = root.findViewById(R.id.tv_dashboard_tip);
        smallIcon = root.findViewById(R.id.iv_small);

        // Puts the needle at size 0 so that the first sweep, which starts at MIN_ANGLE, does not
        // jump.
        needleView.setRotation(MIN_ANGLE);

        //初始状态：将所有需要动画的View隐藏
        pointerView.setVisibility(GONE);
        needleView.setVisibility(GONE);
        smallIcon.setVisibility(GONE);
        sizeText.setVisibility(GONE);
        tipText.setVisibility(GONE);
        unitText.setVisibility(GONE);
    }

    /**
     * Stops every animator and drops both listeners, so callers receive no further callbacks.
     */
    public void release() {
        // Set before the cancels below, because each cancel fires its end callback; those
        // callbacks return on this flag instead of chaining into the next step.
        released = true;
        if (cleanListener != null) {
            cleanListener = null;
        }
        if (scanListener != null) {
            scanListener = null;
        }
        if (iconAnimatorSet != null) {
            iconAnimatorSet.cancel();
        }


        if (needleAlphaAnimator != null) {
            needleAlphaAnimator.cancel();
        }

        if (forwardSweepAnimator != null) {
            forwardSweepAnimator.cancel();
        }

        if (reverseSweepAnimator != null) {
            reverseSweepAnimator.cancel();
        }
        if (forwardNeedleAnimator != null) {
            forwardNeedleAnimator.cancel();
        }
        if (reverseNeedleAnimator != null) {
            reverseNeedleAnimator.cancel();
        }
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    public void startScanAnimation() {
        // Needs these four views. The progress animator is left running, since only the scan chain
        // is reset here.
        if (hasNullView(smallIcon, needleView, sizeText, tipText)) return;
        // A scan chain that is still running is stopped without its end callbacks starting the
        // next step.
        stopScanStep(iconAnimatorSet);
        stopScanStep(needleAlphaAnimator);
        stopScanStep(forwardSweepAnimator);
        stopScanStep(reverseSweepAnimator);
        stopScanStep(forwardNeedleAnimator);
        stopScanStep(reverseNeedleAnimator);
        stopScanStep(settleAnimator);
        // The icon grows from nothing to full size while it fades in, over 300 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(smallIcon, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(smallIcon, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(smallIcon, "scaleY", 0f, 1f);

        iconAnimatorSet = new AnimatorSet();
        iconAnimatorSet.playTogether(alpha, scaleX, scaleY);
        iconAnimatorSet.setDuration(300);

        iconAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Visibility is switched on at start because initViews left the icon GONE, and a
                // GONE view would not show the animated alpha and scale.
                if (smallIcon != null) {
                    smallIcon.setVisibility(VISIBLE);
                }
                if (tipText != null) {
                    tipText.setText("扫描中");
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (smallIcon != null) {
                    smallIcon.setVisibility(VISIBLE);
                }
                if (pointerView != null) {
                    pointerView.setVisibility(VISIBLE);
                }
                // The pointer is revealed at this point even after release(); only the move on to
                // the needle fade-in is skipped.
                if (released) return;
                runFadeInNeedle();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (smallIcon != null) {
                    smallIcon.setVisibility(VISIBLE);
                }
                if (pointerView != null) {
                    pointerView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        iconAnimatorSet.start();
    }

    /**
     * Moves the needle from currentSize to cleanSize over 1500 ms, passing pos unchanged to every
     * clean-listener call so the caller can tell which run a callback belongs to.
     */
    @SuppressLint("SetTextI18n")
    public void startProgressAnimation(int cleanSize, final int pos) {
        // Unlike the scan, this run does not need sizeText; it is null-checked on each frame.
        if (hasNullView(lottieTop, lottieBottom, needleView, pointerView)) return;
        // Cancelling a run that is still in flight fires its onAnimationEnd, which stores that
        // run's target in currentSize. The start angle computed next therefore begins at the
        // earlier target, not at the mid-flight angle.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        // For example, a currentSize of 50 and a cleanSize of 150 give a start of -60 and an end
        // of 60. currentSize is multiplied as an int before the float division.
        final float startAngle = MIN_ANGLE + (currentSize * (MAX_ANGLE - MIN_ANGLE)) / 200f;
        final float cleanedAngle = MIN_ANGLE + (cleanSize * (MAX_ANGLE - MIN_ANGLE)) / 200f;
        // Negative when the size shrinks; calcPercent relies on the update's offset having the
        // same sign.
        final float delta = cleanedAngle - startAngle;
        progressAnimator = ValueAnimator.ofFloat(startAngle, cleanedAngle);
        progressAnimator.setDuration(1500);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator == null) return;
                Object value = valueAnimator.getAnimatedValue();
                if (!(value instanceof Float)) return;
                float angle = (float) value;
                if (needleView != null) {
                    needleView.setRotation(angle);
                }
                if (pointerView != null) {
                    pointerView.setRotation(angle);
                }
                if (sizeText != null) {
                    // The inverse of the angle mapping, truncated toward zero: 0 degrees gives 100
                    // and -119.5 gives 0.
                    int size = (int) ((angle - MIN_ANGLE) / ((MAX_ANGLE - MIN_ANGLE) / 200f));
                    sizeText.setText(size + "");
                }
                updateBackground(angle);
                if (cleanListener != null) {
                    // Sent on every frame, so the listener can receive the same percent several
                    // times in a row.
                    cleanListener.onProgress(pos, calcPercent(angle - startAngle, delta));
                }
            }
        });
        progressAnimator.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (cleanListener != null) {
                    cleanListener.onAnimStart(pos);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when the run is cancelled, so currentSize takes the target even
                // if the needle never got there.
                currentSize = cleanSize;

                if (needleView != null) {
                    needleView.setRotation(cleanedAngle);
                }
                if (pointerView != null) {
                    pointerView.setRotation(cleanedAngle);
                }
                if (sizeText != null) {
                    // Writes the exact size, because truncation on the last frame could have left
                    // a value one below it, such as 99 for 100.
                    sizeText.setText(currentSize + "");
                }
                updateBackground(cleanedAngle);
                if (cleanListener != null) {
                    cleanListener.onAnimEnd(pos);
                }

                // The Lottie layers are shown only for the length of a clean run and are hidden
                // once it finishes.
                if (lottieBottom != null) {
                    lottieBottom.setVisibility(GONE);
                }

                if (lottieTop != null) {
                    lottieTop.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.start();
        // Plays the quick set of layers alongside the needle move.
        playLottieAnimations(true);
    }

    /**
     * Replaces any earlier listener; passing null silences the clean callbacks.
     */
    public void setCleanAnimListener(CleanAnimStatusListener listener) {
        cleanListener = listener;
    }

    public void setScanAnimStatusListener(ScanAnimStatusListener listener) {
        this.scanListener = listener;
    }

    /**
     * Converts the angle back into size units for the scan listener's background hook. Both clean
     * runs and the settle step call this, so the scan listener hears clean progress as well.
     */
    private void updateBackground(float angle) {
        if (scanListener != null) {
            int size = (int) ((angle - MIN_ANGLE) / ((MAX_ANGLE - MIN_ANGLE) / 200f));
            scanListener.upDateBg(size);
        }
    }

    /**
     * Read when a clean run or the scan's settle step begins. During a scan it must be set before
     * the settle step starts, which is about 5.2 s after startScanAnimation, so that the needle
     * lands on it.
     */
    public void setSize(int size) {
        this.currentSize = size;
    }

    /**
     * Loads and plays a new pair of compositions each time, using a bottom layer and a top layer.
     * True picks the bottom-in and top-quick pair used by clean runs; false picks the bottom-out
     * and top-slow pair used by the scan.
     */
    public void playLottieAnimations(boolean isAni) {
        if (lottieBottom == null || lottieTop == null) return;
        if (isAni) {
            // The image folder is set before each setAnimation so that the images in that
            // composition resolve from its own folder.
            lottieBottom.setImageAssetsFolder("lottie/optimize/bottomin/images");
            lottieBottom.setAnimation("lottie/optimize/bottomin/data.json");

            // 显示并播放底部动画
            lottieBottom.setVisibility(VISIBLE);
            lottieBottom.playAnimation();

            // 上层：使用快速动画资源
            lottieTop.setImageAssetsFolder("lottie/optimize/topquick/images");
            lottieTop.setAnimation("lottie/optimize/topquick/data.json");

            // 显示并播放上层动画
            lottieTop.setVisibility(VISIBLE);
            lottieTop.playAnimation();
        } else {
            // The scan's pair never hides itself here; only a clean run's end hides the layers.
            lottieBottom.setImageAssetsFolder("lottie/optimize/bottomout/images");
            lottieBottom.setAnimation("lottie/optimize/bottomout/data.json");

            // 显示并播放底部动画
            lottieBottom.setVisibility(VISIBLE);
            lottieBottom.playAnimation();

            // 上层：使用慢速动画资源
            lottieTop.setImageAssetsFolder("lottie/optimize/topslow/images");
            lottieTop.setAnimation("lottie/optimize/topslow/data.json");

            // 显示并播放上层动画
            lottieTop.setVisibility(VISIBLE);
            lottieTop.playAnimation();
        }
    }

    /**
     * Second scan step: the needle fades in over 100 ms, and then the readout shows 0, which
     * matches the needle resting at MIN_ANGLE.
     */
    private void runFadeInNeedle() {
        if (needleAlphaAnimator != null) {
            needleAlphaAnimator.cancel();
        }

        // Starts from alpha 0, so the needle does not flash at full opacity when it becomes
        // visible.
        needleAlphaAnimator = ObjectAnimator.ofFloat(needleView, "alpha", 0f, 1f);
        needleAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (needleView != null) {
                    needleView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (needleView != null) {
                    needleView.setVisibility(VISIBLE);
                }
                // All three text views are shown together or not at all.
                if (sizeText != null && tipText != null && unitText != null) {
                    sizeText.setVisibility(VISIBLE);
                    sizeText.setText("0");

                    unitText.setVisibility(VISIBLE);
                    tipText.setVisibility(VISIBLE);

                }
                // The readout still appears after release(), but the sweeps do not start.
                if (released) return;
                runForwardSweep();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (needleView != null) {
                    needleView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        needleAlphaAnimator.setDuration(100);
        needleAlphaAnimator.start();
    }

    /**
     * Third scan step: sweeps from 0 to 200 in 1200 ms and starts the slow Lottie pair at the same
     * moment.
     */
    @SuppressLint("SetTextI18n")
    private void runForwardSweep() {
        // The Lottie views are required here because this step plays them.
        if (hasNullView(lottieBottom, lottieTop, needleView, pointerView)) return;
        if (forwardSweepAnimator != null) {
            forwardSweepAnimator.cancel();
        }

        // Four sweeps of 1200 ms, together with the 300 ms icon, the 100 ms fade and the 400 ms
        // settle, make a scan about 5.6 s long.
        forwardSweepAnimator = ValueAnimator.ofFloat(MIN_ANGLE, MAX_ANGLE);
        forwardSweepAnimator.setDuration(1200);
        forwardSweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        forwardSweepAnimator.addUpdateListener(animator -> onForwardSweepUpdate(animator));

        forwardSweepAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the final state to exactly 200 whatever the last frame showed, before the
                // next step begins.
                if (needleView != null) {
                    needleView.setRotation((float) MAX_ANGLE);
                }
                if (pointerView != null) {
                    pointerView.setRotation(MAX_ANGLE);
                }
                if (sizeText != null) {
                    sizeText.setText("200");
                }
                if (released) return;
                runReverseSweep();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        forwardSweepAnimator.start();

        // Started after the needle animator, so the layers and the sweep begin on the same frame.
        playLottieAnimations(false);
    }

    /**
     * Fourth scan step: the mirror of the forward sweep, from 200 back to 0, ending pinned at
     * MIN_ANGLE and a readout of 0.
     */
    private void runReverseSweep() {
        if (hasNullView(needleView, pointerView)) return;
        if (reverseSweepAnimator != null) {
            reverseSweepAnimator.cancel();
        }

        reverseSweepAnimator = ValueAnimator.ofFloat(MAX_ANGLE, MIN_ANGLE);
        reverseSweepAnimator.setDuration(1200);
        reverseSweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        reverseSweepAnimator.addUpdateListener(animator -> onReverseSweepUpdate(animator));

        reverseSweepAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (needleView != null) {
                    needleView.setRotation((float) MIN_ANGLE);
                }
                if (pointerView != null) {
                    pointerView.setRotation(MIN_ANGLE);
                }
                if (sizeText != null) {
                    sizeText.setText("0");
                }
                if (released) return;
                runForwardNeedle();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        reverseSweepAnimator.start();
    }

    /**
     * Fifth scan step: a second rise from 0 to 200 with the same timing, without restarting the
     * Lottie layers.
     */
    @SuppressLint("SetTextI18n")
    private void runForwardNeedle() {
        if (hasNullView(needleView, pointerView)) return;
        if (forwardNeedleAnimator != null) {
            forwardNeedleAnimator.cancel();
        }

        forwardNeedleAnimator = ValueAnimator.ofFloat(MIN_ANGLE, MAX_ANGLE);
        forwardNeedleAnimator.setDuration(1200);
        forwardNeedleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        forwardNeedleAnimator.addUpdateListener(animator -> onForwardNeedleUpdate(animator));

        forwardNeedleAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (needleView != null) {
                    needleView.setRotation((float) MAX_ANGLE);
                }
                if (pointerView != null) {
                    pointerView.setRotation(MAX_ANGLE);
                }
                if (sizeText != null) {
                    sizeText.setText("200");
                }
                if (released) return;
                runReverseNeedle();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        forwardNeedleAnimator.start();
    }

    /**
     * Sixth scan step: the second fall back to 0, after which the settle step starts.
     */
    @SuppressLint("SetTextI18n")
    private void runReverseNeedle() {
        if (hasNullView(needleView, pointerView)) return;
        if (reverseNeedleAnimator != null) {
            reverseNeedleAnimator.cancel();
        }

        reverseNeedleAnimator = ValueAnimator.ofFloat(MAX_ANGLE, MIN_ANGLE);
        reverseNeedleAnimator.setDuration(1200);
        reverseNeedleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        reverseNeedleAnimator.addUpdateListener(animator -> onReverseNeedleUpdate(animator));

        reverseNeedleAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (needleView != null) {
                    needleView.setRotation((float) MIN_ANGLE);
                }
                if (pointerView != null) {
                    pointerView.setRotation(MIN_ANGLE);
                }
                if (sizeText != null) {
                    sizeText.setText("0");
                }
                if (released) return;
                runSettleNeedle();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        reverseNeedleAnimator.start();
    }

    /**
     * Last scan step: rises in 400 ms from 0 to the angle for currentSize and then reports the
     * finished scan.
     */
    @SuppressLint("SetTextI18n")
    private void runSettleNeedle() {
        if (hasNullView(needleView, pointerView)) return;
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }

        // With a currentSize of 150 this gives -120 + 180 = 60 degrees; with 0 the animator has no
        // distance to cover and simply ends at MIN_ANGLE.
        float targetAngle = MIN_ANGLE + (currentSize * (MAX_ANGLE - MIN_ANGLE)) / 200f; //根据清理的垃圾大小 计算对应的角度
        // Starts at MIN_ANGLE because the previous step left the needle there.
        settleAnimator = ValueAnimator.ofFloat(MIN_ANGLE, targetAngle);
        settleAnimator.setDuration(400);
        settleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Captured so the end callback uses the angle this run aimed at, even if currentSize
        // changes meanwhile.
        final float finalTargetAngle = targetAngle;
        settleAnimator.addUpdateListener(animator -> onSettleUpdate(animator));

        settleAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (needleView != null) {
                    needleView.setRotation(finalTargetAngle);
                }
                if (pointerView != null) {
                    pointerView.setRotation(finalTargetAngle);
                }
                if (sizeText != null) {
                    // Shows currentSize as it is when the step ends, not the truncated value from
                    // the last frame.
                    sizeText.setText(currentSize + "");
                }
                // Replaces the tip set when the scan started, marking that the scan is over.
                if (tipText != null) {
                    tipText.setText("当前速度");
                }
                // Gives the scan listener the final size before scanFinish, so the background
                // matches the result when the finish callback runs.
                updateBackground(finalTargetAngle);
                if (scanListener != null) {
                    scanListener.scanFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        settleAnimator.start();
    }

    /**
     * Forward-sweep frame: turns both images to the animated angle and writes the matching size.
     * Frames whose value is not a Float are ignored.
     */
    private void onForwardSweepUpdate(ValueAnimator animation) {
        if (animation == null) return;
        Object value = animation.getAnimatedValue();
        if (!(value instanceof Float)) return;
        float angle = (float) value;
        if (needleView != null) {
            needleView.setRotation(angle);
        }

        if (pointerView != null) {
            pointerView.setRotation(angle);
        }

        if (sizeText != null) {
            // The same inverse mapping: 120 degrees gives 200, and 60 degrees gives 150.
            int size = (int) ((angle - MIN_ANGLE) / ((MAX_ANGLE - MIN_ANGLE) / 200f));
            sizeText.setText(size + "");
        }
    }

    /**
     * Reverse-sweep frame, handled exactly like the forward one; the readout counts down from 200
     * to 0.
     */
    private void onReverseSweepUpdate(ValueAnimator animation) {
        if (animation == null) return;
        Object value = animation.getAnimatedValue();
        if (!(value instanceof Float)) return;
        float angle = (float) value;
        if (needleView != null) {
            needleView.setRotation(angle);
        }

        if (pointerView != null) {
            pointerView.setRotation(angle);
        }

        if (sizeText != null) {
            int size = (int) ((angle - MIN_ANGLE) / ((MAX_ANGLE - MIN_ANGLE) / 200f));
            sizeText.setText(size + "");
        }
    }

    /**
     * Second rise; the frame handling is identical to the forward sweep.
     */
    private void onForwardNeedleUpdate(ValueAnimator animation) {
        if (animation == null) return;
        Object value = animation.getAnimatedValue();
        if (!(value instanceof Float)) return;
        float angle = (float) value;
        if (needleView != null) {
            needleView.setRotation(angle);
        }

        if (pointerView != null) {
            pointerView.setRotation(angle);
        }

        if (sizeText != null) {
            int size = (int) ((angle - MIN_ANGLE) / ((MAX_ANGLE - MIN_ANGLE) / 200f));
            sizeText.setText(size + "");
        }
    }


    /**
     * Second fall; the frame handling is identical to the reverse sweep.
     */
    private void onReverseNeedleUpdate(ValueAnimator animation) {
        if (animation == null) return;
        Object value = animation.getAnimatedValue();
        if (!(value instanceof Float)) return;
        float angle = (float) value;
        if (needleView != null) {
            needleView.setRotation(angle);
        }

        if (pointerView != null) {
            pointerView.setRotation(angle);
        }

        if (sizeText != null) {
            int size = (int) ((angle - MIN_ANGLE) / ((MAX_ANGLE - MIN_ANGLE) / 200f));
            sizeText.setText(size + "");
        }
    }

    /**
     * Settle frame: the readout climbs from 0 to currentSize, which the end callback then writes
     * exactly.
     */
    private void onSettleUpdate(ValueAnimator animation) {
        if (animation == null) return;
        Object value = animation.getAnimatedValue();
        if (!(value instanceof Float)) return;
        float angle = (float) value;
        if (needleView != null) {
            needleView.setRotation((float) (float) angle);
        }

        if (pointerView != null) {
            pointerView.setRotation((float) (float) angle);
        }

        if (sizeText != null) {
            int size = (int) ((angle - MIN_ANGLE) / ((MAX_ANGLE - MIN_ANGLE) / 200f));
            sizeText.setText(size + "");
        }
    }

    /**
     * Callbacks from the scan chain and from every background update.
     */
    public interface ScanAnimStatusListener {
        /**
         * Called once per scan, at the end of the settle step, unless release() has cleared the
         * listener.
         */
        void scanFinish();

        /**
         * Receives a size in gauge units converted from the needle angle, which is 0 at -120
         * degrees and 200 at 120 degrees.
         */
        void upDateBg(int size);
    }

    /**
     * Callbacks for one clean run, each tagged with the pos given to startProgressAnimation.
     */
    public interface CleanAnimStatusListener {
        void onAnimStart(int pos);

        /**
         * The percent of the run's angle already turned, as computed by calcPercent, which is 100
         * when start and target are equal.
         */
        void onProgress(int pos, int percent);

        void onAnimEnd(int pos);

        void upDateBg(int size);
    }
}
