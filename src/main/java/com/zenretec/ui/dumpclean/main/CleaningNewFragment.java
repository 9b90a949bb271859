/*
 * Plays the cleaning screen. When the Lottie animation starts, a 7000 ms linear progress animator
 * counts the displayed junk size down to zero over its first 5300 ms, and the background tint
 * follows the remaining bytes. It then slides the size block away and fades in a "cleaned N"
 * message. At the end it shrinks that message and tells the state listener. The size must arrive
 * through newInstance, because onCreate reads it from the arguments before onCreateView formats
 * it. Boolean flags stop each one-shot step from repeating across frames, and onDestroy cancels
 * all held animators.
 */
package com.zenretec.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.app.core.DisplayUtils;
import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

import java.text.DecimalFormat;

public class CleaningNewFragment extends BaseFragment {

    private static final String KEY_SELECT_SIZE = "key_select_size";

    private static final String KEY_FROM = "key_from";

    /**
     * Stored as an int in the arguments; any other value, including the default 0, reads back as
     * false.
     */
    private static final int FROM_FLAG_ON = 1;

    /**
     * 背景
     */
    private ImageView backgroundView;
    /**
     * 大小
     */
    private TextView sizeView;
    /**
     * 单位
     */
    private TextView unitView;
    /**
     * 动画
     */
    private LottieAnimationView lottieView;
    /**
     * 已经清理
     */
    private TextView cleanedWordView;
    /**
     * 垃圾大小
     */
    private long selectedSize;
    /**
     * 当前进度倍率.
     */
    private float animFactor = 1.0F;
    //已经垃圾大小
    private float totalSize;
    /**
     * 大小动画
     */
    private ValueAnimator progressAnimator;
    /**
     * 平移动画
     */
    private ObjectAnimator translateAnimator;
    /**
     * 透明动画
     */
    private ObjectAnimator alphaAnimator;

    /**
     * Keeps at most one decimal place, so 40.92 shows as 40.9 and 3.0 as 3.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("#.#");
    /**
     * 大小&单位父布局.
     */
    private View sizeLayout;

    /**
     * Optional. When it is null the screen still animates, but no start, end or completion event
     * is reported, and the background is not made transparent at the end.
     */
    private OnCleaningFragmentStateListener stateListener;
    /**
     * 来源标记.
     */
    private boolean fromFlag;
    /**
     * 是否显示垃圾大小完成.
     */
    private boolean numberFinished;
    /**
     * 是否已经显示"已经清理"字符串动画.
     */
    private boolean textAnimStarted;
    /**
     * Held so that a new shrink, or onDestroy, can cancel one that is still running.
     */
    private AnimatorSet scaleAnimator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before the Lottie listener is installed, because its start callback
        // reads sizeLayout and the progress steps write to the bound views.
        View view = inflater.inflate(R.layout.layout_cleaning_new, container, false);
        bindViews(view);
        startLottieAnimation();
        return view;
    }

    /**
     * 绑定视图.
     *
     * @param view 根view
     */
    @SuppressLint("SetTextI18n")
    private void bindViews(View view) {
        backgroundView = view.findViewById(R.id.view_bg);
        //大小&单位布局
        sizeLayout = view.findViewById(R.id.rl_size_layout);
        //动画
        lottieView = view.findViewById(R.id.lottie_anim_view);

        //已经清理
        cleanedWordView = view.findViewById(R.id.tv_cleaned_word);
        //大小
        sizeView = view.findViewById(R.id.tv_size);
        //单位
        unitView = view.findViewById(R.id.tv_unit);

        // splitSize is read as number in [0] and unit in [1]. With fewer than two parts, the
        // message, the unit and totalSize stay unset, so the countdown shows 0 throughout.
        String[] sizes = SizeFormatter.splitSize(selectedSize);
        if (sizes != null && sizes.length >= 2) {
            String sizeText = sizes[0] + sizes[1];

            SpannableString spannableString = new SpannableString("成功清理" + sizeText + "垃圾");
            // Index 4 is the length of the four-character prefix, so the 1.3x enlargement covers
            // exactly the size text; for "12.5MB" it spans indices 4 to 10.
            spannableString.setSpan(new RelativeSizeSpan(1.3f), 4, sizeText.length() + 4, 0x11);
            cleanedWordView.setText(spannableString);
            unitView.setText(sizes[1]);

            try {
                // totalSize is the displayed number in the chosen unit, while selectedSize stays
                // in bytes. The countdown text uses the first and the background tint uses the
                // second. A parse failure leaves totalSize at 0.
                totalSize = Float.parseFloat(sizes[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 必须使用这个实例化.
     *
     * @param selectSize 垃圾大小
     * @param fromFlag   来源标记
     * @return 新的实例
     */
    public static CleaningNewFragment newInstance(long selectSize, boolean fromFlag) {
        CleaningNewFragment fragment = new CleaningNewFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_SELECT_SIZE, selectSize);
        // The boolean is encoded as 1 or 0 and decoded again in onCreate.
        args.putInt(KEY_FROM, fromFlag ? FROM_FLAG_ON : 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 开始进度动画.
     */
    private void startProgressAnimator() {
        if (progressAnimator != null) {
            // Cancelling a previous run before replacing the reference keeps two animators from
            // writing to the same views.
            progressAnimator.cancel();
        }
        // Scales progress so the size reaches zero at 5300 ms of the 7000 ms run: at progress
        // 5300/7000 ≈ 0.757, multiplying by 7000/5300 gives exactly 1.
        animFactor = 7000 / 5300f;
        //只有前5300毫秒有大小变化.
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.setInterpolator(new LinearInterpolator());

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null || animation.getAnimatedValue() == null) {
                    return;
                }
                // Frames can still arrive after the fragment is detached or its activity is
                // destroyed; skipping them keeps updates away from views that are gone.
                if (isActivityDestroyed() || !isAdded()) {
                    return;
                }
                try {
                    float progress = (float) animation.getAnimatedValue();
                    updateProgress(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resetting both flags lets a restarted run perform the hide step and the fade
                // step again.
                numberFinished = false;

                textAnimStarted = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == null) {
                    return;
                }

                if (isActivityDestroyed() || !isAdded()) {
                    return;
                }
                //缩小动画.
                scaleOutCleanedWord();

                // The background is made transparent only when a listener exists, right after that
                // listener is told to show the completion screen.
                if (stateListener != null) {
                    stateListener.onDisplayCleanOverFragment();
                    if (backgroundView != null) {
                        backgroundView.setAlpha(0);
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
     * 更新大小和文本
     *
     * @param progress 动画进度(0~1)
     */
    private void updateProgress(float progress) {
        //当前时间
        float currentTime = progress * 7000;

        try {
            // Three windows by elapsed time: up to 5300 ms the size shrinks linearly; from 5300 to
            // 5700 ms it is forced to 0 and the size block slides out; from 5700 to 6100 ms the
            // message fades in. After that, frames do nothing. Example: progress 0.5 is 3500 ms,
            // so curr ≈ 0.660 and a totalSize of 120.5 shows 40.9.
            if (currentTime <= 5300) {//前5300毫秒按比例缩小大小
                float curr = progress * animFactor;
                //剩余大小

                //直接根据剩余比例来缩小.
                float remainSize = Math.max(totalSize - curr * totalSize, 0);
                sizeView.setText(sizeFormat.format(remainSize));

                //大小的背景图
                long remainNumberSize = (long) Math.max(selectedSize - curr * selectedSize, 0);
                // The tint follows bytes, so a 500 MiB selection starts red and turns orange, then
                // blue, as the remainder drops below 300 MiB and then 30 MiB.
                updateBackgroundBySize(remainNumberSize);
            } else if (currentTime < 5700) {
                // Many frames fall inside each window, so this flag, and textAnimStarted below,
                // make each step run once per progress run.
                if (!numberFinished) {
                    numberFinished = true;
                    //这个时候设置0就可以了
                    sizeView.setText("0");
                    updateBackgroundBySize(0);

                    //隐藏大小界面
                    slideOutSizeLayout();
                }

            } else if (currentTime < 6100) {
                if (!textAnimStarted) {
                    textAnimStarted = true;
                    //这个时候透明度变化一下
                    fadeInCleanedWord();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start lottie animation.
     */
    private void startLottieAnimation() {
        // Without the animation view nothing starts, since the progress animator is launched only
        // from its start callback.
        if (lottieView == null) {
            return;
        }
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (stateListener != null) {
                    stateListener.onCleaningAnimStart();
                }
                //大小动画
                if (sizeLayout != null) {
                    // The size block is revealed only here, and the countdown starts only if that
                    // block exists.
                    sizeLayout.setVisibility(View.VISIBLE);

                    startProgressAnimator();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == null) {
                    return;
                }

                // The end event reaches the listener only while the fragment is still added and
                // its activity is alive.
                if (!(isActivityDestroyed() || !isAdded()) && stateListener != null) {
                    stateListener.onCleaningAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lottieView.playAnimation();
    }

    /**
     * 停止所有动画.
     */
    private void cancelAnimations() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        if (translateAnimator != null) {
            translateAnimator.cancel();
        }

        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
    }

    /**
     * 显示"已经清理"的透明度动画.
     */
    private void fadeInCleanedWord() {
        if (cleanedWordView == null) {
            return;
        }

        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        // Fades the message in from fully transparent, over 300 ms after a 300 ms delay; the view
        // is made visible when the animator reports its start.
        alphaAnimator = ObjectAnimator.ofFloat(cleanedWordView, "alpha", 0, 1);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cleanedWordView.setVisibility(View.VISIBLE);
            }
        });
        alphaAnimator.setStartDelay(300);
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
    }

    /**
     * 缩小"已经清理"动画.
     */
    private void scaleOutCleanedWord() {
        if (cleanedWordView == null) {
            return;
        }

        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }

        // Shrinks the message to nothing on both axes together over 400 ms.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cleanedWordView, "scaleX", 1, 0);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cleanedWordView, "scaleY", 1, 0);

        scaleAnimator = new AnimatorSet();
        scaleAnimator.setDuration(400);
        scaleAnimator.playTogether(scaleXAnim, scaleYAnim);
        scaleAnimator.start();
    }

    /**
     * 平移隐藏size layout动画.
     */
    private void slideOutSizeLayout() {
        // Skips when the block was never made visible by the Lottie start callback.
        if (sizeLayout == null || sizeLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (translateAnimator != null) {
            translateAnimator.cancel();
        }

        // Measuring with UNSPECIFIED specs gives the layout's natural height. Adding 72 dp moves
        // it down by its own height plus that margin; for example, with 72 dp at 216 px and a 120
        // px block, it moves 336 px.
        int spec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        sizeLayout.measure(spec1, spec2);

        float h = DisplayUtils.dpToPx(72.0F) + sizeLayout.getMeasuredHeight();

        translateAnimator = ObjectAnimator.ofFloat(sizeLayout, "translationY", 0, h);
        translateAnimator.setInterpolator(new AccelerateInterpolator());
        translateAnimator.setDuration(400);
        translateAnimator.start();
    }

    /**
     * 根据当前的大小，更换背景色.
     *
     * @param size 当前大小
     */
    public void updateBackgroundBySize(long size) {
        // Returns if views are not bound. Otherwise it picks a drawable by byte thresholds: up to
        // 30 MiB blue, up to 300 MiB orange, larger red. The final value 0 therefore always shows
        // blue.
        if (backgroundView == null) {
            return;
        }
        //小于等于30M
        if (size <= 30L * 1024 * 1024) {

            //蓝色
            backgroundView.setImageResource(R.drawable.scan_gradient_blue);

        } else if (size <= 300L * 1024 * 1024) {

            //橙色
            backgroundView.setImageResource(R.drawable.scan_gradient_orange);
        } else {
            //红色
            backgroundView.setImageResource(R.drawable.scan_gradient_red);
        }

    }

    /**
     * The listener is read at each callback, so one set late misses only the events already
     * delivered.
     */
    public void setStateListener(OnCleaningFragmentStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Runs before onCreateView, so bindViews sees the size; without arguments the size
            // stays 0.
            selectedSize = args.getLong(KEY_SELECT_SIZE);

            fromFlag = args.getInt(KEY_FROM, 0) == FROM_FLAG_ON;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every held animator so that no further frame updates reach the views after
        // destruction.
        cancelAnimations();
    }
}
