/*
 * Draws one row of the optimize list and moves it through several display states.
 * showScanningState shows a spinning loading icon with scanning text, and showDefaultState shows a
 * description and result with no progress. showProgressState reveals the progress bar and tip, and
 * showFinishedState swaps in a check mark, the success icon and the final text. showProgressState
 * stores the description and result that showFinishedState later shows, so it must run first for
 * those to be set. Callers set the name, tag, icons and progress through the setters and can hide
 * either connector line. A hidden line is left out of later color changes.
 */
package com.zenretec.ui.deepclean.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;

public class OptimizeItemView extends FrameLayout {

    /**
     * Icon shown while scanning or in the default state. 0 means none was set, and the current
     * icon is then left unchanged.
     */
    private int scanIconRes;
    /**
     * Icon shown once finished. 0 also leaves the current icon in place.
     */
    private int successIconRes;
    private View topLine;
    private View bottomLine;
    private ImageView itemIcon;
    private TextView desView;
    private ImageView statusIcon;
    private TextView resultView;
    private TextView cleanResultView;
    private TextView tipView;
    /**
     * Public, so callers can drive it directly as well as through setProgress.
     */
    public ProgressBar progressBar;
    private TextView nameView;
    private TextView tagView;
    /**
     * Kept so showDefaultState and stopAnimation can cancel the spin started by showScanningState.
     */
    private RotateAnimation loadingAnimation;
    /**
     * Held from showProgressState until showFinishedState puts them on screen. They stay null
     * until showProgressState runs with a progress bar present.
     */
    private String finalDes;
    private String finalResult;

    public OptimizeItemView(@NonNull Context context) {
        this(context, null);
    }

    public OptimizeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With a null root, the layout's own root layout_ attributes are not applied, so addView
        // gives the row this FrameLayout's default params.
        View rootView = View.inflate(getContext(), R.layout.layout_optimize_item_view, null);
        addView(rootView);
        topLine = rootView.findViewById(R.id.line_top);
        bottomLine = rootView.findViewById(R.id.line_bottom);
        itemIcon = rootView.findViewById(R.id.iv_item);
        nameView = rootView.findViewById(R.id.tv_item_name);
        desView = rootView.findViewById(R.id.tv_item_des);
        tagView = rootView.findViewById(R.id.tv_item_tag);
        statusIcon = rootView.findViewById(R.id.iv_item_status);
        resultView = rootView.findViewById(R.id.tv_item_result);
        cleanResultView = rootView.findViewById(R.id.tv_item_clean_result);
        tipView = rootView.findViewById(R.id.tv_clean_tip);
        progressBar = rootView.findViewById(R.id.pro_item);
    }

    public void showScanningState() {
        // Only visible lines are recolored, so a line hidden by hideTopLine or hideBottomLine
        // stays hidden with its old background.
        if (topLine != null && topLine.getVisibility() == VISIBLE) {
            topLine.setBackgroundResource(R.drawable.line_nor);
        }
        if (bottomLine != null && bottomLine.getVisibility() == VISIBLE) {
            bottomLine.setBackgroundResource(R.drawable.line_nor);
        }
        if (itemIcon != null && scanIconRes != 0) {
            itemIcon.setImageResource(scanIconRes);
        }
        if (desView != null) {
            desView.setText("扫描中…");
            desView.setTextColor(Color.parseColor("#b0b0b0"));
        }
        if (statusIcon != null) {
            statusIcon.setVisibility(VISIBLE);
            statusIcon.setImageResource(R.drawable.img_loading);

            // Rotates a full turn about the icon's center. At 500 ms with 8 repeats it makes 9
            // turns, about 4.5 s, and fillAfter holds the final angle.
            loadingAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(500);
            loadingAnimation.setRepeatCount(8);
            loadingAnimation.setFillAfter(true);
            statusIcon.startAnimation(loadingAnimation);
        }
        if (resultView != null) {
            resultView.setVisibility(GONE);
        }
        if (cleanResultView != null) {
            cleanResultView.setVisibility(GONE);
        }
        if (tipView != null) {
            tipView.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    public void showDefaultState(String des, String result) {
        if (topLine != null && topLine.getVisibility() == VISIBLE) {
            topLine.setBackgroundResource(R.drawable.line_nor);
        }
        if (bottomLine != null && bottomLine.getVisibility() == VISIBLE) {
            bottomLine.setBackgroundResource(R.drawable.line_nor);
        }
        if (itemIcon != null && scanIconRes != 0) {
            itemIcon.setImageResource(scanIconRes);
        }
        if (desView != null && !TextUtils.isEmpty(des)) {
            // The description is parsed as HTML. An empty one leaves the earlier text and color.
            desView.setText(Html.fromHtml(des));
            desView.setTextColor(Color.parseColor("#b0b0b0"));
        }
        if (statusIcon != null) {
            // Both the stored animation and whatever animation the icon holds are cancelled and
            // cleared, so no spin from the scanning state keeps running once the icon is hidden.
            if (loadingAnimation != null) {
                loadingAnimation.cancel();
            }
            if (statusIcon.getAnimation() != null) {
                statusIcon.getAnimation().cancel();
                statusIcon.clearAnimation();
            }
            statusIcon.setVisibility(GONE);
        }
        if (resultView != null) {
            resultView.setVisibility(VISIBLE);
            resultView.setText(result);
        }
        if (cleanResultView != null) {
            cleanResultView.setVisibility(GONE);
        }
        if (tipView != null) {
            tipView.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    public void showProgressState(String des, String result) {
        if (topLine != null && topLine.getVisibility() == VISIBLE) {
            topLine.setBackgroundResource(R.drawable.line_selected);
        }
        if (bottomLine != null && bottomLine.getVisibility() == VISIBLE) {
            bottomLine.setBackgroundResource(R.drawable.line_selected);
        }
        // Without a progress bar nothing below runs. The description and result are then not
        // stored, and the result and tip views keep their earlier state.
        if (progressBar != null) {
            finalDes = des;
            finalResult = result;
            progressBar.setVisibility(VISIBLE);
            // Restarts at 0 on each call. setProgress then moves it, and showFinishedState sets
            // 100.
            progressBar.setProgress(0);
            if (resultView != null) {
                resultView.setVisibility(GONE);
            }
            if (cleanResultView != null) {
                cleanResultView.setVisibility(GONE);
            }
            if (tipView != null) {
                tipView.setVisibility(VISIBLE);
            }
        }
    }

    public void stopAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (statusIcon != null) {
            statusIcon.clearAnimation();
        }
    }

    public void showFinishedState() {
        if (progressBar != null) {
            progressBar.setProgress(100);
            progressBar.setVisibility(GONE);
        }
        if (statusIcon != null) {
            statusIcon.setVisibility(VISIBLE);
            statusIcon.setImageResource(R.drawable.checkbox_select);
        }
        if (cleanResultView != null) {
            cleanResultView.setVisibility(VISIBLE);
            // Shows the values saved by the last showProgressState call.
            cleanResultView.setText(finalResult);
        }
        if (desView != null) {
            desView.setText(Html.fromHtml(finalDes));
        }
        if (itemIcon != null && successIconRes != 0) {
            itemIcon.setImageResource(successIconRes);
        }
        if (tipView != null) {
            tipView.setVisibility(GONE);
        }
    }

    public void hideBottomLine() {
        if (bottomLine != null) {
            bottomLine.setVisibility(GONE);
        }
    }

    public void hideTopLine() {
        if (topLine != null) {
            topLine.setVisibility(GONE);
        }
    }

    public void setDes(String des) {
        if (desView == null) {
            return;
        }
        // Null or empty text is ignored, keeping the previous description. Text here is set as
        // plain text, unlike the HTML used by the state methods.
        if (!TextUtils.isEmpty(des)) {
            desView.setText(des);
        }
    }

    public void setName(String name) {
        if (nameView == null) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setTag(String tag, boolean isSuggest) {
        if (tagView == null) {
            return;
        }
        // An empty tag hides the label. Otherwise a suggested tag gets a green background with
        // white text, and any other tag a yellow background with dark orange text.
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            tagView.setText(tag);
            if (isSuggest) {
                tagView.setBackgroundResource(R.drawable.speed_up_tag_green);
                tagView.setTextColor(Color.WHITE);
            } else {
                tagView.setBackgroundResource(R.drawable.speed_up_tag_yellow);
                tagView.setTextColor(Color.parseColor("#c45e01"));
            }
        }
    }

    public void setIcons(int scanIcon, int successIcon) {
        // Only stored here. The scan icon takes effect at the next scanning or default state and
        // the success icon at showFinishedState.
        scanIconRes = scanIcon;
        successIconRes = successIcon;
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
