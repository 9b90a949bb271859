package com.zenretec.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MarketRelativeLayout extends RelativeLayout {
    public MarketRelativeLayout(Context context) {
        super(context);
    }

    public MarketRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A ClassCastException thrown while measuring is swallowed here so it does not leave the
     * layout pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ClassCastException e) {
            //no-op
        }
    }
}
