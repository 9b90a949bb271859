/*
 * Reserves a fixed-size blank area inside styled text. Layout measures the span at the given width
 * and height, and draw paints nothing, so the space stays empty.
 */
package com.app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.facebook.react.views.text.ReactSpan;

/**
 * 文本占位符 Span
 * 
 * 继承 ReplacementSpan，用于在文本中预留固定大小的占位符，本身不绘制任何内容。
 * 
 */
public class PlaceholderSpan extends ReplacementSpan implements ReactSpan {

    /**
     * Stored and exposed only through getIndex; it plays no part in measuring or drawing.
     */
    private int index;
    private int width;
    private int height;

    public PlaceholderSpan(int index, int width, int height) {
        this.index = index;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {

    }

    @Override

    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Places the whole height above the baseline with nothing below it; for a height of 40,
        // ascent and top become -40 and descent and bottom become 0. The returned width is the
        // horizontal advance, and when fm is null only the width is reported.
        if (fm != null) {
            fm.ascent = -height;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public int getWidth() {
        return width;
    }
}
