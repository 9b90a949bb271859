/*
 * Shows a list of HTML snippets as single-line rows in a ViewFlipper, one child per entry, with in
 * and out animations loaded from resources at construction. setBulletinText replaces all rows, and
 * ViewFlipper itself handles the flipping.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenretec.R;

import java.util.List;

/**
 * 公告栏
 */

public class BulletinView extends ViewFlipper {

    public BulletinView(Context context) {
        super(context);
        initAnimations(context);
    }


    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }


    private View createLineView(String html) {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        // A null or empty entry still gets a row, just with no text.
        if (!TextUtils.isEmpty(html))
            textView.setText(Html.fromHtml(html));
        textView.setTextSize(13);
        // Text too long for the single line is cut with an ellipsis at the end.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    private void initAnimations(Context context) {
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_bulletin_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_bulletin_out));
    }

    /**
     * 设置公告
     */
    public void setBulletinText(List<String> dataList) {
        // Null leaves the current rows in place, while an empty list clears them all.
        if (dataList == null) {
            return;
        }

        removeAllViews();
        for (String text : dataList) {
            // Each row fills the flipper, so only one line shows at a time.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(createLineView(text), layoutParams);
        }
    }
}
