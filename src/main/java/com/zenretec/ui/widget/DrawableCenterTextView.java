/*
 * Draws a text view whose left drawable and text are centered together, and adds a small dot just
 * after the text for two specific labels when stored flags allow. The canvas is shifted so the
 * drawable-plus-text body sits in the middle, the dot is placed in those shifted coordinates, and
 * then the normal TextView drawing runs. The dot conditions are checked on every draw, and
 * drawableStateChanged invalidates the view so a state change triggers a fresh check.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.app.core.CleanPrefs;
import com.app.core.CommonUtils;
import com.app.core.SharedPrefs2;
import com.zenretec.R;

/**
 * 设置文字和图标居中控件。
 * 增加小圆点
 */

@SuppressLint("AppCompatCustomView")
public class DrawableCenterTextView extends TextView {

    Paint dotPaint;

    /**
     * Line height at the given size with a default Paint: from the font's top to its descent,
     * rounded up, plus 2 px.
     */
    public int getTextHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }

    public DrawableCenterTextView(Context context) {
        super(context);
        initDotPaint();
    }

    /**
     * Every constructor creates dotPaint through initDotPaint().
     */
    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDotPaint();
    }

    private void initDotPaint() {
        dotPaint = new Paint();
        // The dot uses the hot_point colour resource and is drawn filled and anti-aliased.
        dotPaint.setColor(getResources().getColor(R.color.hot_point));
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDotPaint();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    private static final float DOT_RADIUS = 2.5f;

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // After this shift x = 0 is the drawable's left edge, so bodyWidth marks the right
                // end of the text.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
                float dotRadius = CommonUtils.dpToPx(getContext(), DOT_RADIUS);
                // The hot label gets a dot only when the hotRedPoint preference is true, the
                // channel check passes and the text matches the recommend-hot string exactly; the
                // 2.5 dp dot starts 1 dp right of the text with its bottom 10 dp below the top.
                if (SharedPrefs2.get("hotRedPoint", Boolean.FALSE).booleanValue() && CleanPrefs.isJfRemenChannel() &&
                        getContext().getString(R.string.title_btn_recommend_hot).equals(getText().toString())) {
                    canvas.drawCircle(bodyWidth + dotRadius + CommonUtils.dpToPx(getContext(), 1.0F),
                            CommonUtils.dpToPx(getContext(), 10.0F) - dotRadius,
                            CommonUtils.dpToPx(getContext(), DOT_RADIUS), dotPaint);
                }

                // The new-game label uses the same placement, gated by the stored new-game flag
                // and an exact text match.
                if (CleanPrefs.isNewGameHotRedPointShown(AppContextHolder.getContext()) &&
                        getContext().getString(R.string.title_btn_recommend_newgame).equals(getText().toString())) {
                    canvas.drawCircle(bodyWidth + dotRadius + CommonUtils.dpToPx(getContext(), 1.0F),
                            CommonUtils.dpToPx(getContext(), 10.0F) - dotRadius,
                            CommonUtils.dpToPx(getContext(), DOT_RADIUS), dotPaint);
                }
            }

        }
        // The dot is drawn before the text but lies to the right of the body, so the text does not
        // cover it.
        super.onDraw(canvas);

    }
}
