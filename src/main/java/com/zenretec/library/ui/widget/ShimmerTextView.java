/*
 * Draws its text through a moving linear gradient so a bright band sweeps across it, redrawing
 * about every 100 ms until stopAnimation is called. onSizeChanged builds the gradient and installs
 * it on the text paint. onDraw then shifts the gradient's local matrix by a fifth of the width per
 * frame.
 */
package com.zenretec.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.zenretec.library.R;

public class ShimmerTextView extends AppCompatTextView {

    private Paint paint;
    private LinearGradient gradient;
    private Matrix matrix;
    private int width;
    private int translateX;
    private int[] colors;
    private float[] positions;
    private boolean animating;

    public ShimmerTextView(Context context) {
        super(context, null);
        init(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        animating = true;
        colors = new int[]{
                ContextCompat.getColor(context, R.color.transparent_70),
                0xffffffff,
                ContextCompat.getColor(context, R.color.transparent_70)};
        positions = new float[]{0.3f, 0.5f, 1.f};
    }

    /**
     * Only stops the rescheduling; nothing here restarts it.
     */
    public void stopAnimation() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null) {
            // With a width of 500 the steps are 100 until translateX passes 1000, then it jumps to
            // -500 and the band enters again from the left. The matrix is set after super.onDraw,
            // so each shift shows on the next frame.
            translateX += width / 5;
            if (translateX > 2 * width) {
                translateX = -width;
            }
            matrix.setTranslate(translateX, 0);
        }
        if (gradient != null)
            gradient.setLocalMatrix(matrix);
        if (animating) {
            postInvalidateDelayed(100);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs once, at the first nonzero width; a zero width leaves width at 0 so a later call
        // retries.
        if (width == 0) {
            width = getMeasuredWidth();
            paint = getPaint();
            gradient = new LinearGradient(0, 0, width, 0, colors, positions, Shader.TileMode.CLAMP);
            if (paint != null) {
                paint.setShader(gradient);
            }
        }
    }

}
