/*
 * Progress bar that paints one line of white text centred over the bar after the bar itself is
 * drawn. setText stores the string and schedules a redraw through postInvalidate, which may be
 * called off the UI thread. onDraw measures the text on every frame to centre it, and draws
 * nothing for null text.
 */
package com.zenretec.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenretec.R;

public class TextProgressBar extends ProgressBar {


    private Paint paint;
    private String text = "";
    private Rect textBounds;

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public TextProgressBar(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimension(R.dimen.default_textsize_12dp));
        textBounds = new Rect();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == text) {
            return;
        }

        this.paint.getTextBounds(text, 0, text.length(), textBounds);

        // Subtracting the centre of the bounds, rather than half their size, corrects for glyph
        // bounds that do not start at 0. Text above the baseline has a negative centerY, which
        // pushes the baseline down to centre the glyphs.
        int x = getWidth() / 2 - textBounds.centerX();
        int y = getHeight() / 2 - textBounds.centerY();
        canvas.drawText(this.text, x, y, paint);
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }
}
