/*
 * Horizontal page indicator made of a row of fixed dots with a sliding block laid over it in a
 * FrameLayout, all placed inside this scroll view. buildLayout creates the views from the current
 * count, sizes and backgrounds. updateSliding, fed a page position and offset, builds them on
 * first use and then changes the block's width and left margin, so the block shrinks as it leaves
 * one dot and grows into the next. The setters only store values; the dots reflect them only when
 * initViews rebuilds, so set them before the first updateSliding or call initViews afterwards.
 */
package com.zenretec.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.zenretec.R;

public class SlidingIndicator extends HorizontalScrollView {

    private FrameLayout rootLayout;
    private LinearLayout dotsLayout;
    private ImageView slidingView;

    private Context context;
    private int number = 2;  //小点的数量
    /**
     * Last left margin computed by updateSliding, before rounding.
     */
    float offset = 0f;

    /**
     * IMAGEVIEW的长宽
     */
    private int ivWidth = 40;
    private int ivHeight = 20;

    @DrawableRes
    private int dotBg = R.drawable.ease_btn_blue_normal_shape;
    @DrawableRes
    private int ivSlidingBg = R.drawable.shape_iv_view_bg;


    public SlidingIndicator(Context context) {
        this(context, null);
    }

    public SlidingIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void buildLayout(Context context, int ivWidth, int ivHeight) {

        rootLayout = new FrameLayout(context);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dotsLayout.setLayoutParams(params);

        slidingView = new ImageView(context);
        ViewGroup.MarginLayoutParams vParams = new ViewGroup.MarginLayoutParams(ivWidth, ivHeight);
        slidingView.setLayoutParams(vParams);
        slidingView.setBackgroundResource(ivSlidingBg);

        // A dot slot is dotWidth plus its left and right margins, which add up to ivWidth. With the
        // default 40x20 that is 20 + 10 + 10 = 40, matching the ivWidth step per page in updateSliding.
        int dotWidth = ivWidth >>> 1;
        int margin = (ivWidth - dotWidth) >>> 1;

        for (int i = 0; i < number; i++) {
            View view = new ImageView(context);
            view.setBackgroundResource(dotBg);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotWidth, ivHeight);
            // The right margin takes the remainder, so an odd ivWidth still sums exactly: 41 gives
            // a dot of 20, a left margin of 10 and a right margin of 11.
            dotParams.setMargins(margin, 0, ivWidth - dotWidth - margin, 0);
            view.setLayoutParams(dotParams);
            dotsLayout.addView(view);
        }

        rootLayout.addView(dotsLayout);
        rootLayout.addView(slidingView);
        // Clearing first stops a rebuild from adding a second root, because a HorizontalScrollView
        // can hold only one direct child.
        this.removeAllViews();
        this.addView(rootLayout);
    }

    /**
     * 根据页面位置和偏移量更新滑动块的宽度和位置
     */
    public void updateSliding(int position, float positionOffset) {

        // Builds on demand when nothing exists yet, so callers need not call initViews first.
        if (null == slidingView || null == slidingView.getLayoutParams()) {
            initViews();
        }

        int width = ivWidth;
        // In the first half the width shrinks toward half of ivWidth while the left edge moves
        // right. Example with ivWidth 40, position 1 and offset 0.25: the width is 30 and the
        // offset is (40+30)*0.25+40 = 57.5, so the margin is 58.
        if (positionOffset > 0 && positionOffset <= 0.5) {
            //向右滑动中
            width = (int) (width * (1 - positionOffset));
            offset = (ivWidth + width) * positionOffset + ivWidth * position;
        } else if (positionOffset > 0.5 && positionOffset <= 1) {
            //向右滑动到1/2以上
            width = (int) (ivWidth * positionOffset);
            // In the second half the block grows back. At 0.75 the width is 30 and the offset is
            // (80-30)*0.75+40 = 77.5. At exactly 1 the width is 40 at offset 80, the next page's
            // step. Both halves give width 20 at offset 70 at 0.5, so the block does not jump
            // there.
            offset = (ivWidth + ivWidth - width) * positionOffset + ivWidth * position;
        } else {
            // Zero, negative, or above-1 offsets land here and snap to the page step.
            offset = ivWidth * position;
        }

        // With positionOffset 0 the width returns to ivWidth, and offset is the page step for the
        // position.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) slidingView.getLayoutParams();
        params.width = width;
        params.leftMargin = Math.round(offset);//四舍五入
        slidingView.setLayoutParams(params);
    }

    public void initViews() {
        buildLayout(context, ivWidth, ivHeight);
    }

    public void setDotBg(@DrawableRes int dotBg) {
        this.dotBg = dotBg;
    }

    public void setIvHeight(int ivHeight) {
        // Values outside 1..100 are ignored, and the previous size is kept.
        if (ivHeight > 0 && ivHeight <= 100) {
            this.ivHeight = ivHeight;
        }
    }

    public void setIvSlidingBg(@DrawableRes int ivSlidingBg) {
        this.ivSlidingBg = ivSlidingBg;
    }

    public void setIvWidth(int ivWidth) {
        // Uses the same 1..100 range as setIvHeight.
        if (ivWidth > 0 && ivWidth <= 100) {
            this.ivWidth = ivWidth;
        }
    }


    public void setNumber(int number) {
        // Zero or negative counts are ignored.
        if (number > 0) {
            this.number = number;
        }
    }
}
