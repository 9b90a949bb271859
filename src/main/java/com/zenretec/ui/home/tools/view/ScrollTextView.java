/*
 * Draws its text as a single line that scrolls from the right edge to the left and then starts
 * again, moving SCROLL_STEP pixels on every onDraw. showText sets the text and the paint size,
 * then calls updateScrollMetrics. That method measures the text, places the start at the right
 * edge and centres the baseline. onLayout repeats the step because it needs the measured width and
 * height, which are 0 before layout.
 */
package com.zenretec.ui.home.tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ScrollTextView extends AppCompatTextView {

    /**
     * 实现文字从右向左滚动，文字滚动的速度
     */
    private static final int SCROLL_STEP = 8;
    private float textLength;
    private float scrollX;
    private float baseLineY;
    private String text;
    private TextPaint textPaint;

    public ScrollTextView(@NonNull Context context) {
        super(context);
        textPaint = getPaint();
    }

    public ScrollTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // textPaint is this view's own paint, set by both constructors.
        textPaint = getPaint();
    }

    /**
     * 获取滑动基线
     */
    private float getBaseLineY() {
        // Centres the text vertically: half the view height plus half the font's top-to-bottom
        // span, minus the bottom, gives the baseline. Returns 0 when there is no text.
        float y = 0;
        if (!TextUtils.isEmpty(text) && textPaint != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            if (fm != null) {
                float distance = fm.bottom - fm.top;
                y = getMeasuredHeight() / 2 + distance / 2 - fm.bottom;
            }
        }
        return y;
    }

    /**
     * 获取文本长度
     */
    private float getTextLength() {
        float length = 0;
        TextPaint textPaint = getPaint();
        if (!TextUtils.isEmpty(text)) {
            length = textPaint.measureText(text);
        }
        return length;
    }

    /**
     * 显示文字
     * @param text      显示的文字
     * @param textSize  设置的文字大小
     */
    public void showText(String text, float textSize) {
        this.text = text;
        if (textPaint != null) textPaint.setTextSize(textSize);
        // textLength, scrollX and baseLineY are recalculated here and again in onLayout.
        updateScrollMetrics();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!TextUtils.isEmpty(text)&&textPaint!=null){
            // Each frame moves the text 8 px left and calls invalidate to request the next frame.
            // Once the text's right end has left the view it restarts at the right edge. With
            // width 1080 and text length 500 that takes about (1080 + 500) / 8 ≈ 198 frames.
            scrollX -= SCROLL_STEP;
            canvas.drawText(text, scrollX, baseLineY, textPaint);
            if (scrollX < -textLength) {
                scrollX = getMeasuredWidth();
            }
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateScrollMetrics();
    }

    private void updateScrollMetrics() {
        textLength = getTextLength();
        scrollX = getMeasuredWidth();
        baseLineY = getBaseLineY();
    }
}
