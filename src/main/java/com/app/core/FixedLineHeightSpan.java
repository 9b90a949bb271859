package com.app.core;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

import com.facebook.react.views.text.ReactSpan;

public class FixedLineHeightSpan implements LineHeightSpan, ReactSpan {

    private final int lineHeight;

    public FixedLineHeightSpan(float lineHeight) {
        // Rounded up so the line is never shorter than requested: 20.2 becomes 21.
        this.lineHeight = (int) Math.ceil(lineHeight);
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    @Override
    public void chooseHeight(
            CharSequence text,
            int start,
            int end,
            int spanstartv,
            int v,
            Paint.FontMetricsInt fm) {
        // Fits the font metrics of the line into the fixed line height.
        int heightPx = -fm.top + fm.bottom;

        // top is negative, so heightPx is the full height, measured before any field changes.
        if (fm.descent > lineHeight) {
            // The descent alone is taller than the line: shrink it and put the baseline at the top.
            fm.descent = Math.min(lineHeight, fm.descent);
            fm.bottom = fm.descent;
            fm.top = fm.ascent = 0;
        } else if (-fm.ascent + fm.descent > lineHeight) {
            // Keep the descent and cut the ascent to fit.
            fm.bottom = fm.descent;
            fm.top = fm.ascent = -lineHeight + fm.descent;
        } else if (-fm.ascent + fm.bottom > lineHeight) {
            fm.top = fm.ascent;
            // The ascent is kept, and the space below the baseline is cut to fit.
            fm.bottom = fm.ascent + lineHeight;
        } else if (-fm.top + fm.bottom > lineHeight) {
            fm.top = fm.bottom - lineHeight;
        } else {
            // Spread the extra space evenly above and below the text
            float extra = (lineHeight - heightPx) / 2.0f;
            // The odd pixel goes above. With lineHeight 21 and heightPx 16, extra is 2.5, so top
            // moves up 3 and bottom down 2.
            fm.top -= Math.ceil(extra);
            fm.bottom += Math.floor(extra);
            fm.ascent = fm.top;
            fm.descent = fm.bottom;
        }
    }

}
