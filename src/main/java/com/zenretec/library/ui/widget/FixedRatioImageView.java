package com.zenretec.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width at a fixed ratio (height = width * RATIO), so a
 * row of them stays even whatever the pictures' sizes. The ratio is the result head's: the virus
 * result panel slides up to 34.4 % of the screen width, where that head ends.
 */
public class FixedRatioImageView extends AppCompatImageView {
    private static final float RATIO = 0.344f;

    public FixedRatioImageView(Context context) {
        super(context);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * RATIO));
    }
}
