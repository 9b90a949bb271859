package com.zenretec.library.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A Space is a lightweight View subclass that may be used to create gaps between components in general
 * containers.
 */
public final class Space extends View {

    public Space(Context context) {
        this(context, null);
    }

    public Space(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Space(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view still takes up layout space but shows nothing. An explicit GONE or INVISIBLE
        // from attributes is kept.
        if (getVisibility() == VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * UNSPECIFIED falls to the default and returns the desired size. For example, desired 0 under
     * AT_MOST 200 gives 0.
     */
    private static int measureDimension(int desiredSize, int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                // We were told how big to be
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                // There's a maximum bound, don't exceed it
                result = Math.min(desiredSize, size);
                break;
            default:
                result = desiredSize;
        }

        return result;
    }

    /**
     * Draws nothing.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        // do nothing
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired size comes from minWidth/minHeight or the background, which is 0 when neither is
        // set.
        int width = measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

    }
}
