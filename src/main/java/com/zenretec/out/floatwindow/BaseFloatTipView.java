/*
 * Abstract tip view that fetches its ball and tip TextViews through subclass getters on every
 * call, skipping either one when it is null. It fills the ball with text whose last character is
 * shrunk, and the tip with one of two fixed strings picked at random.
 */
package com.zenretec.out.floatwindow;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Random;

public abstract class BaseFloatTipView extends ConstraintLayout {

    protected TextView tvBall;

    protected TextView tvTip;

    private final Random random = new Random();

    private final String[] tips = {"快来点我，清理手机垃圾！", "点我手机延长使用2小时！"};

    protected Context context;

    public BaseFloatTipView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setBallText(String data) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(data);
        // The last character is drawn at 66% size; in "65%", for example, only "%" shrinks. An
        // empty string gives a span start of -1, which setSpan rejects, and null throws.
        strBuilder.setSpan(new RelativeSizeSpan(0.66f), data.length() - 1, data.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBall = getTvBall();
        if (tvBall != null) {
            tvBall.setText(strBuilder);
        }
    }

    public void showRandomTip() {
        tvTip = getTvTip();
        if (tvTip != null) {
            // nextInt(2) yields only 0 or 1, matching the two entries of tips.
            tvTip.setText(tips[random.nextInt(2)]);
        }
    }

    protected abstract TextView getTvBall();

    protected abstract TextView getTvTip();
}
