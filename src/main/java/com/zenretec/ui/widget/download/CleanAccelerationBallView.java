/*
 * Draws a square ball filled from the bottom up to a level set by progress from 0 to 100, with a
 * sine wave along the fill line. onMeasure sets ballBounds, and updateGeometry derives the wave
 * values from the bounds and progress. onDraw paints the empty cap and the filled segment as two
 * circle segments. While the window is not GONE, a RefreshTask reposts itself about every 16 ms,
 * advancing the phase, rebuilding wavePath and invalidating. The wave is drawn only while
 * isAnimation is false.
 */
package com.zenretec.ui.widget.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zenretec.R;

public class CleanAccelerationBallView extends View {
    private boolean isAnimation;
    private int progress;
    private int defaultSize;
    private int fillColor;
    private int finishColor;
    private int waveColor;
    private final double TWO_PI = Math.PI * 2;
    private final float waveStep = 20f;
    private final float waveFactor = 2f;
    private RectF ballBounds = new RectF();
    private TextPaint textPaint;
    private Paint ballPaint;
    private RefreshTask refreshTask;
    private int waveStartX;
    private int waveTopY;
    private int waveCenterY;
    private float waveLimitX;
    private float waveLength;
    private double angularFrequency;
    private float wavePhase = 0F;
    private int waveAmplitude = 8;
    private float phaseStep = 0.09f;
    private int ballRight;
    private Paint wavePaint = new Paint();
    private Path wavePath = new Path();

    public CleanAccelerationBallView(Context context) {
        this(context, null);
    }

    public CleanAccelerationBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanAccelerationBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The intrinsic height of this drawable is the size used when the parent gives no exact
        // size.
        defaultSize = getResources().getDrawable(R.drawable.pellet_zhezao_2).getIntrinsicHeight();
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CleanAccelerationBallView,
                defStyleAttr, 0);
        readAttributes(typedArray);
        typedArray.recycle();
    }

    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            synchronized (CleanAccelerationBallView.this) {
                long timeMillis = System.currentTimeMillis();
                buildWavePath();
                invalidate();
                // The delay is 16 ms minus the time this frame took, never below 0; for example, 5
                // ms of work gives an 11 ms delay.
                long l = 16 - (System.currentTimeMillis() - timeMillis);
                postDelayed(this, l < 0 ? 0 : l);
            }
        }
    }

    private void buildWavePath() {
        //don't forget to reset wavePath first
        wavePath.reset();
        getWaveOffset();
        wavePath.moveTo(waveStartX, waveTopY);
        // With a 200 px ball, x takes 12 values from 0 to 220, so the wave runs past the right
        // edge. Each y is waveCenterY plus 0 to 2 * waveAmplitude, so the wave swings around
        // waveTopY.
        for (float x = 0f; x <= waveLimitX; x += 20) { // 我们在屏幕内尽量使用少的点来绘制波形
            float offsetWaveY = (float) (waveAmplitude * Math.sin(angularFrequency * x + wavePhase) + waveAmplitude);
            float y = offsetWaveY + waveCenterY;
            wavePath.lineTo(x, y);
        }
        //add last point near right edge
        wavePath.lineTo(ballRight, waveTopY);
    }

    // advances the wave phase for the next frame
    private void getWaveOffset() {
        if (wavePhase > Float.MAX_VALUE) {
            wavePhase = 0;
        } else {
            wavePhase += phaseStep;
        }
    }

    private void readAttributes(TypedArray typedArray) {
        if (typedArray == null) return;
        fillColor = typedArray.getColor(R.styleable.CleanAccelerationBallView_ballFillColor, 0);
        finishColor = typedArray.getColor(R.styleable.CleanAccelerationBallView_ballDoneColor, getResources().getColor(R.color.ball_finish_color));
        waveColor = typedArray.getColor(R.styleable.CleanAccelerationBallView_ballWaveColor, getResources().getColor(R.color.wave_color));
        progress = typedArray.getInt(R.styleable.CleanAccelerationBallView_ballAmount, 50);
        initBallPaint();
        initTextPaint();
        initWavePaint();
    }

    private void initBallPaint() {
        ballPaint = new Paint();
        ballPaint.setStyle(Paint.Style.FILL);
        ballPaint.setAntiAlias(true);
    }

    private void initWavePaint() {
        wavePaint.setColor(waveColor);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);
    }

    private void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28f);
        textPaint.setAntiAlias(true);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress > 100) {
            this.progress = 100;
        } else {
            requestLayout();
        }
    }

    public void setIsAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);
        // The smaller side wins so that the ball stays round. For example, an exact width of 300
        // and an AT_MOST height of 500 with defaultSize 240 give 240 x 240.
        width = Math.min(width, height);
        height = width;
        ballBounds.set(0, 0, width, height);
        setMeasuredDimension(width, height);
    }

    private int measureDimension(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED gives defaultSize, AT_MOST caps defaultSize at the offered size, and EXACTLY
        // uses the offered size.
        if (mode != MeasureSpec.EXACTLY) {
            result = defaultSize;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        } else {
            result = size;
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateGeometry();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateGeometry();
        // angle holds the fill height in pixels, and startAngle is the half-angle that the fill
        // line cuts. For a 200 px ball at progress 25, the fill is 50 px, acos((100 - 50) / 100)
        // is 60 degrees, and sweepAngle is 120.
        float angle = getProgress() / 100f * getHeight();
        float startAngle = (float) (Math.acos((getWidth() / 2f - angle) / (getWidth() / 2f)) * 180 / Math.PI);
        float sweepAngle = 2 * startAngle;
        //draw the unfilled part of the ball
        ballPaint.setColor(fillColor);
        // With useCenter false and a FILL paint, the arc fills the segment cut off by its chord;
        // this one lies above the fill line.
        canvas.drawArc(ballBounds, startAngle + 90, 360 - sweepAngle, false, ballPaint);
        canvas.save();
        // The segment is drawn around the top and then rotated 180 degrees about the centre, so it
        // lands at the bottom in finishColor.
        canvas.rotate(180f, getWidth() / 2f, getHeight() / 2f);
        ballPaint.setColor(finishColor);
        canvas.drawArc(ballBounds, -(90 + startAngle), sweepAngle, false, ballPaint);
        canvas.restore();
        if (!isAnimation) {
            canvas.drawPath(wavePath, wavePaint);
        }
    }

    private void updateGeometry() {
        if (getWidth() == 0) return;
        // The wavelength is twice the ball width, so the sine covers half a period across the
        // ball.
        waveLength = (int) ballBounds.width() * 2f;
        waveStartX = (int) ballBounds.left;
        //we use getWaveTop to calculate the progress wave rolling height
        waveCenterY = getWaveTop() - waveAmplitude;
        ballRight = (int) ballBounds.right;
        // waveTopY equals getWaveTop(), the fill line; a height of 200 at progress 25 gives 150,
        // with waveCenterY at 142.
        waveTopY = waveCenterY + waveAmplitude;
        waveLimitX = ballRight + waveStep;
        angularFrequency = TWO_PI / waveLength;
    }

    private int getWaveTop() {
        return (int) (getHeight() * (1 - (float) getProgress() / 100));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 8 is View.GONE, so the loop keeps running while the view is INVISIBLE.
        boolean visible = 8 != visibility;
        setRunning(visible);
    }

    public void setRunning(boolean running) {
        if (running) {
            // Removing the old task before posting a new one keeps a single loop running when
            // setRunning(true) is called more than once.
            removeCallbacks(refreshTask);
            refreshTask = new RefreshTask();
            post(refreshTask);
        } else {
            removeCallbacks(refreshTask);
        }
    }

    public boolean isAnimation() {
        return isAnimation;
    }
}
