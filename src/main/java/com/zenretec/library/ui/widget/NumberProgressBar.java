package com.zenretec.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A thin horizontal progress bar: the reached part is drawn with the gradient drawable, the rest
 * in the unreached colour; with text visibility 0 the percentage is drawn after the reached part.
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress;
    private int progressTextVisibility = 1;
    private Drawable gradientDrawable;
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        super(context);
        unreachedPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    /**
     * 0 shows the percentage text, any other value hides it.
     */
    public void setProgressTextVisibility(int visibility) {
        this.progressTextVisibility = visibility;
        invalidate();
    }

    public void setGradientDrawable(Drawable drawable) {
        this.gradientDrawable = drawable;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int reachedRight = getPaddingLeft() + (int) ((long) width * progress / max);
        if (gradientDrawable != null) {
            gradientDrawable.setBounds(getPaddingLeft(), top, reachedRight, bottom);
            gradientDrawable.draw(canvas);
        }
        int unreachedLeft = reachedRight;
        if (progressTextVisibility == 0) {
            String text = (progress * 100 / max) + "%";
            textPaint.setTextSize(bottom - top);
            canvas.drawText(text, reachedRight, bottom, textPaint);
            unreachedLeft += (int) textPaint.measureText(text);
        }
        canvas.drawRect(unreachedLeft, top, getWidth() - getPaddingRight(), bottom, unreachedPaint);
    }
}
