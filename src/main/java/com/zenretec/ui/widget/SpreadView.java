/*
 * Animated view that draws a filled centre dot with up to three halo rings growing out of it and
 * fading. Ring radii and alphas are kept in two index-aligned lists that onDraw advances by one
 * step per frame. onDraw schedules its own next frame, so the animation runs as long as the last
 * reported visibility is VISIBLE. The centre comes from onSizeChanged.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenretec.R;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {

    /**
     * 发散初始的透明度
     */
    private static final int SPREAD_ALPHA = 20;

    /**
     * 基础半径
     */
    private int baseRadius = 100;
    /**
     * 中心点X坐标
     */
    private float centerX;
    /**
     * 中心点Y坐标
     */
    private float centerY;

    /**
     * 每次刷新的间隔
     */
    private int refreshInterval = 22;
    /**
     * 发散的距离，即半径的增加
     */
    private int spreadStep = 5;
    /**
     * 发散的极限
     */
    private int spreadLimit = 80;
    /**
     * 中心圆的画笔
     */
    private Paint dotPaint;

    /**
     * 扩散圈
     */
    private Paint haloPaint;

    /**
     * 边缘圈
     */
    private Paint ringPaint;

    /**
     * 所有扩散圈的半径和透明度都动态化
     */
    private List<Integer> radii = new ArrayList<>();
    /**
     * Index i here belongs to index i of radii; onDraw always adds to and removes from both lists
     * together to keep them aligned.
     */
    private List<Integer> alphas = new ArrayList<>();

    /**
     * view是否显示
     */
    private boolean visible = true;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpreadView,
                defStyleAttr, 0);

        baseRadius = typedArray.getDimensionPixelSize(R.styleable.SpreadView_spreadRadius, baseRadius);
        spreadLimit = typedArray.getDimensionPixelSize(R.styleable.SpreadView_spreadMaxRadius, spreadLimit);
        int baseColor = typedArray.getColor(R.styleable.SpreadView_spreadCenterColor,
                ContextCompat.getColor(context, R.color.color_spread_color1));
        int spreadColor = typedArray.getColor(R.styleable.SpreadView_spreadSpreadColor,
                ContextCompat.getColor(context, R.color.color_spread_color3));
        // With no spreadDelay attribute the delay becomes 33 ms, replacing the field's initial 22.
        refreshInterval = typedArray.getInteger(R.styleable.SpreadView_spreadDelay, 33);
        spreadStep = typedArray.getDimensionPixelSize(R.styleable.SpreadView_spreadDistance, spreadStep);

        typedArray.recycle();

        dotPaint = new Paint();
        dotPaint.setColor(baseColor);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(10);

        // Seeds the first ring at radius 0, so onDraw's read of the last ring always finds an
        // element.
        alphas.add(SPREAD_ALPHA);
        radii.add(0);

        haloPaint = new Paint();
        haloPaint.setAntiAlias(true);
        // onDraw sets both halo and ring alpha before every circle, so the alphas set in this
        // constructor only matter until the first frame.
        haloPaint.setAlpha(SPREAD_ALPHA);
        haloPaint.setColor(spreadColor);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(spreadColor);
        ringPaint.setAlpha(SPREAD_ALPHA * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < radii.size(); i++) {
            int alpha = alphas.get(i);
            haloPaint.setAlpha(alpha);
            ringPaint.setAlpha(alpha + SPREAD_ALPHA);
            int radius = radii.get(i);
            canvas.drawCircle(centerX, centerY, baseRadius + radius, haloPaint);
            canvas.drawCircle(centerX, centerY, baseRadius + radius, ringPaint);

            // 更新半径的值
            int newRadius = radius + spreadStep;

            if (newRadius >= spreadLimit) {
                alpha = 0;
            } else {
                // Alpha falls linearly as the radius grows: with a limit of 80, a radius of 40
                // gives 20 - 20 * 0.5 = 10, and at 80 or beyond it is 0. The ring paint adds 20,
                // so rings keep a faint outline after the fill has faded.
                alpha = (int) (SPREAD_ALPHA - (SPREAD_ALPHA * (newRadius / (float) spreadLimit)));
            }
            alphas.set(i, alpha);
            radii.set(i, newRadius);
        }
        // A new ring starts once the newest passes a third of the limit. With limit 80 and step 5
        // that threshold is 80 / 3 = 26, first passed at 30, so rings are spaced 30 apart. When a
        // fourth ring appears, the oldest is dropped, already at 90 with alpha 0, leaving three.
        if (radii.get(radii.size() - 1) > spreadLimit / 3) {
            radii.add(0);
            alphas.add(SPREAD_ALPHA);
        }
        if (radii.size() >= 4) {
            alphas.remove(0);
            radii.remove(0);
        }
        canvas.drawCircle(centerX, centerY, baseRadius, dotPaint);
        // Once visibility is not VISIBLE the loop stops, and it resumes only when something else
        // makes onDraw run again.
        if (visible) {
            postInvalidateDelayed(refreshInterval);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so a width of 101 puts the centre at 50.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
    }
}
