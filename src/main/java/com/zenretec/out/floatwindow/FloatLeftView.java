/*
 * Left-side floating tip view: inflates its own layout into itself and hands BaseFloatTipView the
 * ball and tip text views, found by id in that layout.
 */
package com.zenretec.out.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ex.f.R;

public class FloatLeftView extends BaseFloatTipView {
    public FloatLeftView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(mContext).inflate(R.layout.layout_float_window_left, this);
    }

    @Override
    protected TextView getTvBall() {
        return findViewById(R.id.tvBall);
    }

    @Override
    protected TextView getTvTip() {
        return findViewById(R.id.tvTip);
    }
}
