/*
 * Concrete floating ball that inflates layout_float_window into itself and shows a random
 * percentage in tvBall, with the percent sign shrunk. The last text shown is kept for getBallData.
 */
package com.zenretec.out.floatwindow;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ex.f.R;

import java.util.Random;

public class DefaultFloatView extends BaseCleanFloatView {

    protected TextView tvBall;

    private final Random random = new Random();

    private String ballData;

    public DefaultFloatView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Called from the BaseCleanFloatView constructor, so this field must keep no initializer
        // or it is reset afterwards.
        tvBall = findViewById(R.id.tvBall);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflating with this as root attaches the layout and returns this view, so the touch
        // listener covers the whole ball.
        return inflater.inflate(R.layout.layout_float_window, this);
    }

    public void refreshBallPercent() {
        // nextInt(31) yields 0 to 30, so the percent runs from 50 to 80; for example, 17 gives
        // "67%".
        int percent = random.nextInt(31) + 50;
        ballData = percent + "%";
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(ballData);
        strBuilder.setSpan(new RelativeSizeSpan(0.66f), ballData.length() - 1, ballData.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBall.setText(strBuilder);
    }

    /**
     * Null until refreshBallPercent has run.
     */
    public String getBallData() {
        return ballData;
    }
}
