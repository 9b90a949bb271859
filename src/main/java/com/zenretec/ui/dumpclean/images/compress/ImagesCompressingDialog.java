/*
 * Non-cancelable progress dialog for image compression that keeps a looping animation running
 * until two things have happened: the caller has called finishWithSize, and the looping animation
 * has completed one cycle. Whichever of these comes second calls showResult. showResult draws
 * either a failure state or a success state with the count of compressed images and the bytes
 * saved. Callers must set the failed flag and the skipped and total counts before finishWithSize,
 * since the result may be drawn inside that call. Both buttons dismiss the dialog, and dismissal
 * stops the animations and removes their listeners.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.ActivityTracker2;
import com.app.core.DeviceInfo3;
import com.app.core.SizeFormatter;
import com.app.core.ToastUtils;
import com.zenretec.R;

public class ImagesCompressingDialog extends Dialog {

    private LottieAnimationView ingAnimation;
    private LottieAnimationView doneAnimation;
    private ImageView failIcon;
    private TextView progressText;
    private TextView actionButton;
    private TextView descText;

    /**
     * Starts at 1 for single-image use. It is shown in the progress text as processed of total and
     * is also used for the success count.
     */
    private int totalCount = 1;
    private int processedCount = 0;
    /**
     * Subtracted from totalCount in the success text, with the result clamped at 0.
     */
    private int skippedCount;

    /**
     * compressDone and animationEnded form a two-flag gate: showResult runs when the second of
     * them becomes true.
     */
    private boolean compressDone;
    private boolean animationEnded;
    private boolean failed;

    private long savedSize;


    public ImagesCompressingDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ImagesCompressingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // With cancelable set to false, the back key cannot close the dialog, so only the close
        // and action buttons do.
        setCancelable(false);
    }

    private void initViews() {
        findViewById(R.id.img_close).setOnClickListener(this::onCloseClick);
        failIcon = findViewById(R.id.img_fail);
        actionButton = findViewById(R.id.tv_action);
        descText = findViewById(R.id.tv_desc);
        progressText = findViewById(R.id.tv_progress);
        ingAnimation = findViewById(R.id.lottie_anim_view_ing);
        doneAnimation = findViewById(R.id.lottie_anim_view_done);
        // A repeat of the looping animation marks one full cycle. If the work has already
        // finished, the result is shown now; otherwise finishWithSize will show it.
        ingAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                animationEnded = true;
                if (compressDone) {
                    showResult();
                }
            }
        });
        // The action button stays disabled until showResult enables it.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(this::onActionClick);
        // count_progress is filled with the processed and total counts and parsed as HTML; on
        // first show these are 0 and 1.
        Spanned spanned = Html.fromHtml(getContext().getString(R.string.count_progress, String.valueOf(processedCount), String.valueOf(totalCount)));
        progressText.setText(spanned);

    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onActionClick(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Listeners are removed after dismissal so that a pending repeat callback cannot call
        // showResult on a closed dialog.
        super.dismiss();
        if (ingAnimation != null) {
            ingAnimation.cancelAnimation();
            ingAnimation.removeAllAnimatorListeners();
        }

        if (doneAnimation != null) {
            doneAnimation.cancelAnimation();
            doneAnimation.removeAllAnimatorListeners();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_images_compress);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Width is 86% of the screen; for example, 1080 px gives 928.8, which the cast
            // truncates to 928.
            attributes.width = (int) (DeviceInfo3.getScreenWidth() * 0.86f);
        }
        initViews();
    }

    /**
     * Before onCreate the text view is null, so only the counter changes, and initViews later
     * renders the current value.
     */
    public void increaseProgress() {
        ++processedCount;
        if (progressText != null) {
            Spanned spanned = Html.fromHtml(getContext().getString(R.string.count_progress, String.valueOf(processedCount), String.valueOf(totalCount)));
            progressText.setText(spanned);
        }
    }

    public void finishWithSize(long size) {
        // Stores the bytes for the success text. If the animation has already cycled, the result
        // is shown immediately.
        savedSize = size;
        compressDone = true;
        if (animationEnded) {
            showResult();
        }
    }

    private void showResult() {

        // Failure hides both animations and the progress text, shows the fail icon and enables the
        // action button.
        if (failed) {
            ToastUtils.showShortToast("瘦身失败");
            if (progressText != null) {
                progressText.setVisibility(View.GONE);
            }
            if (descText != null) {
                descText.setText("瘦身失败");
            }
            if (failIcon != null) {
                failIcon.setVisibility(View.VISIBLE);
            }
            if (ingAnimation != null) {
                ingAnimation.cancelAnimation();
                ingAnimation.setVisibility(View.INVISIBLE);
            }
            if (doneAnimation != null) {
                doneAnimation.setVisibility(View.INVISIBLE);
                doneAnimation.cancelAnimation();
            }

            if (actionButton != null) {
                actionButton.setEnabled(true);
                actionButton.setBackgroundResource(R.drawable.shape_but_3);
                actionButton.setText("确定");
                actionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }

        } else {
            ToastUtils.showShortToast("瘦身成功");
            if (actionButton != null) {
                actionButton.setEnabled(true);
                actionButton.setBackgroundResource(R.drawable.shape_but_3);
                actionButton.setText("确定");
                actionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            if (descText != null) {
                descText.setText("瘦身成功");
            }
            if (progressText != null) {
                String[] strSize = SizeFormatter.splitSize(savedSize);
                String spaceFreed = strSize[0] + strSize[1];
                String text = ActivityTracker2.getContext().getString(R.string.compress_result,
                        String.valueOf(Math.max(totalCount - skippedCount, 0)),
                        spaceFreed);
                Spanned spanned = Html.fromHtml(text);
                progressText.setText(spanned);
            }
            // The looping animation is hidden and the done animation is made visible and started
            // in its place.
            if (ingAnimation != null) {
                ingAnimation.cancelAnimation();
                ingAnimation.setVisibility(View.INVISIBLE);
            }
            if (doneAnimation != null) {
                doneAnimation.setVisibility(View.VISIBLE);
                doneAnimation.playAnimation();
            }
        }
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    /**
     * Also redraws the progress text when the views exist, so it works whether it is called before
     * or after show.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        if (progressText != null) {
            Spanned spanned = Html.fromHtml(getContext().getString(R.string.count_progress, String.valueOf(processedCount), String.valueOf(totalCount)));
            progressText.setText(spanned);
        }
    }

    public void setSkippedCount(int skippedCount) {
        this.skippedCount = skippedCount;
    }
}
