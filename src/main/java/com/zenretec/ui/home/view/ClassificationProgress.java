/*
 * Draws a horizontal stacked bar. It paints a rounded track in the empty colour, then one rounded
 * block per segment, laid left to right with widths proportional to segment size. setData replaces
 * the segment list and the scale total, then requests a redraw. onDraw calls drawBar, which first
 * recomputes the total through updateTotal so that the blocks cannot run past the view. Any
 * Throwable raised while drawing is printed and swallowed, so a failure leaves the frame partly
 * drawn instead of propagating.
 */
package com.zenretec.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenretec.R;

import java.util.ArrayList;

public class ClassificationProgress extends View {

    private ArrayList<Segment> segments;
    private Paint paint;
    private RectF rect;
    /**
     * Denominator for block widths. It starts as the total given to setData and only grows:
     * updateTotal raises it to the segment sum when that sum is larger, and the raised value stays
     * until the next setData.
     */
    private long maxTotal;

    public ClassificationProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClassificationProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassificationProgress(Context context) {
        this(context, null);
    }

    public static class Segment {
        public String label;
        public long size;
        public int color;
    }

    /**
     * A zero total returns 0 instead of dividing by zero; otherwise the result is the share of the
     * current view width in pixels.
     */
    private float scaleToWidth(float count, float total) {
        if (total == 0) {
            return 0;
        }
        return count / total * getWidth();
    }

    private void init() {
        segments = new ArrayList<Segment>();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.phone_space_classification_empty));
    }

    private void drawBar(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        int h = getHeight();
        int w = getWidth();

        rect = new RectF();
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, 10, 10, paint);

        updateTotal();
        if (maxTotal == 0) {
            return;
        }

        int left = 0;
        int width;
        // Example: with width 200, total 100 and sizes 30 and 20, the blocks cover 0–60 and
        // 60–100, and 100–200 stays track colour. Widths are truncated to int, and a block under
        // one pixel is skipped without advancing left.
        for (Segment segment : segments) {
            width = (int) scaleToWidth(segment.size, maxTotal);
            if (width == 0) {
                continue;
            }
            paint.setColor(segment.color);
            rect = new RectF();
            rect.set(left, 0, left + width, h);
            canvas.drawRoundRect(rect, 10, 10, paint);
            left += width;
        }
    }

    private long updateTotal() {
        long count = 0L;
        for (Segment entry : segments) {
            count += entry.size;
        }
        if (count > maxTotal) {
            maxTotal = count;
        }
        return count;
    }

    /**
     * A null list keeps the current segments; null entries in a new list are dropped.
     */
    private void setItems(ArrayList<Segment> newSegments) {
        if (newSegments != null) {
            segments.clear();
            for (Segment segment : newSegments) {
                if (segment != null) {
                    segments.add(segment);
                }
            }
        }
    }

    public void setData(ArrayList<Segment> data, long total) {
        setItems(data);
        this.maxTotal = total;
        invalidate();
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            drawBar(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
