/*
 * Draws two same-colored balls on one horizontal line and animates them crossing past each other.
 * During a pull, setProgress places the balls from the drag percent. After start(), one
 * AnimatorSet loops four animators together, swinging the balls' x positions across the center in
 * opposite directions while their radii pulse out of phase. The two Ball objects hold x and
 * radius; setProgress and the animators write them and onDraw reads them, painting the smaller
 * ball first so the larger stays on top where they overlap. Detaching from the window stops a
 * running loop, and reattaching resumes it.
 */
package com.zenretec.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.app.core.DisplayUtils;

/**
 * 两小球表情
 */
public class TwoBallView extends View {

    /**
     * Half of 10dp, so a ball at base radius is 10dp wide.
     */
    private static final float DEFAULT_RADIUS = DisplayUtils.dpToPx(10.0f) / 2.0f;//默认小球半径
    /**
     * Distance from the center to a ball's farthest x, so the ball centers are at most 20dp apart.
     */
    private static final float OFFSET = DisplayUtils.dpToPx(10.0f);//两小球最大间距
    private static final int DEFAULT_DURATION = 1200;//默认动画时长
    private static final int COLOR_LEFT = Color.parseColor("#3088ff");//左边小球颜色
    private static final int COLOR_RIGHT = Color.parseColor("#3088ff");//右边小球颜色
    private Paint paint;//画笔
    private Ball leftBall;//左边小球
    private Ball rightBall;//右边小球
    private float centerX;//view中心x坐标
    private float centerY;//view中心y坐标
    private float baseRadius;//基准半径
    private float offsetAmplitude;//偏移幅度
    private long duration;//动画时长
    private AnimatorSet animatorSet;//动画集合
    private boolean restartOnAttach;//重新附加到窗口时是否恢复动画

    public TwoBallView(Context context) {
        this(context, null);
    }

    public TwoBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseRadius = DEFAULT_RADIUS;
        offsetAmplitude = OFFSET;
        duration = DEFAULT_DURATION;
        initBalls(context);
    }

    private void initBalls(Context context) {
        leftBall = new Ball();
        rightBall = new Ball();
        leftBall.setColor(COLOR_LEFT);
        rightBall.setColor(COLOR_RIGHT);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setupAnimators();
    }

    /**
     * Radius keyframes are fixed here from baseRadius. The x listeners read centerX and
     * offsetAmplitude on every frame, so a later size change moves the path.
     */
    private void setupAnimators() {
        float radius1 = baseRadius;
        float radius2 = baseRadius * 1.2f;
        float radius3 = baseRadius * 0.7f;

        // ObjectAnimator sets "radius" by name through Ball.setRadius, so that setter must stay
        // public under that name. Left runs base, 1.2x, base, 0.7x, base while right runs the
        // mirror, so one ball is large whenever the other is small.
        ObjectAnimator leftRadiusAnim = ObjectAnimator.ofFloat(
                leftBall, "radius", radius1, radius2, radius1, radius3, radius1);
        leftRadiusAnim.setRepeatCount(ValueAnimator.INFINITE);

        // Over the 1200 ms linear loop, each of the four spans takes 300 ms. At 300 ms both balls
        // are at the center, left at 1.2x and right at 0.7x, so the big ball passes in front.
        ValueAnimator leftXAnim = ValueAnimator.ofFloat(-1, 0, 1, 0, -1);
        leftXAnim.setRepeatCount(ValueAnimator.INFINITE);
        leftXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float x = centerX + offsetAmplitude * value;
                leftBall.setX(x);
                // All four animators tick on the same frame, so this single redraw covers both
                // balls.
                invalidate();
            }
        });

        ObjectAnimator rightRadiusAnim = ObjectAnimator.ofFloat(
                rightBall, "radius", radius1, radius3, radius1, radius2, radius1);
        rightRadiusAnim.setRepeatCount(ValueAnimator.INFINITE);

        ValueAnimator rightXAnim = ValueAnimator.ofFloat(1f, 0f, -1f, 0f, 1f);
        rightXAnim.setRepeatCount(ValueAnimator.INFINITE);
        rightXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float x = centerX + offsetAmplitude * value;
                rightBall.setX(x);
            }
        });

        animatorSet = new AnimatorSet();
        // One shared duration keeps the four in step. Changing one animator's duration alone would
        // break the crossing.
        animatorSet.playTogether(leftRadiusAnim, leftXAnim, rightRadiusAnim, rightXAnim);
        animatorSet.setDuration(duration);//1200
        animatorSet.setInterpolator(new LinearInterpolator());
    }

    public void stop() {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stop(), which ends the set and makes isRunning false.
        restartOnAttach = animatorSet != null && animatorSet.isRunning();
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            // Cleared first, so a later attach does not restart a loop that was not running.
            restartOnAttach = false;
            start();
        }
    }

    public void setProgress(float percent) {
        if (percent > 1 || percent < 0) {
            return;
        }

        if (animatorSet.isRunning()) {//如果在执行动画，则直接返回
            return;
        }

        // Maps 0..1 to -1..1. At input 0.5 both balls sit on the center. At 1, left moves left and
        // right moves right by the full amplitude. Below 0.5 they swap sides.
        percent = (percent - 0.5f) * 2;//重新计算偏移量

        // 1. 改变左右小球的x坐标（centerX +/- (offsetAmplitude * percent)）
        leftBall.setX(centerX - offsetAmplitude * percent);
        rightBall.setX(centerX + offsetAmplitude * percent);

        // 2. 改变左右小球的半径
        leftBall.setRadius(baseRadius * (0.2f + 0.8f * percent));
        rightBall.setRadius(baseRadius * (0.5f + 0.5f * percent));

        // Reached only for input exactly 1, where it sets both radii to baseRadius.
        if (percent >= 1) {
            leftBall.setRadius(baseRadius);
            rightBall.setRadius(baseRadius);
        }

        invalidate();
    }

    public void start() {
        // A hidden view does not start the loop. TwoBallHeader makes it visible during the drag
        // before calling start.
        if (View.VISIBLE != getVisibility()) {
            return;
        }

        if (animatorSet.isRunning()) {//如果在执行动画，则直接返回
            return;
        }

        if (animatorSet != null) {//开启动画
            animatorSet.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //通过两个小球的半径大小，控制叠加时哪个小球在上面，避免遮盖导致缺损
        if (leftBall.getRadius() > rightBall.getRadius()) {
            // The smaller right ball is drawn first, so the larger left ball paints over it.
            paint.setColor(rightBall.getColor());
            canvas.drawCircle(rightBall.getX(), centerY, rightBall.getRadius(), paint);

            paint.setColor(leftBall.getColor());
            canvas.drawCircle(leftBall.getX(), centerY, leftBall.getRadius(), paint);
        } else {
            // Equal radii also land here, with the right ball drawn on top.
            paint.setColor(leftBall.getColor());
            canvas.drawCircle(leftBall.getX(), centerY, leftBall.getRadius(), paint);

            paint.setColor(rightBall.getColor());
            canvas.drawCircle(rightBall.getX(), centerY, rightBall.getRadius(), paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Inside onMeasure, getWidth still reports the last laid-out width, so onSizeChanged
        // supplies the center for a new size.
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2f;
        centerY = h / 2f;
    }

    public void setBallColor(int color) {
        leftBall.setColor(color);
        rightBall.setColor(color);
    }

    /**
     * The running set is updated too, since AnimatorSet passes its duration to each child.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        if (animatorSet != null) {
            animatorSet.setDuration(duration);
        }
    }

    public class Ball {
        private float x;
        private float radius;
        private int color;

        public float getX() {
            return x;
        }

        public int getColor() {
            return color;
        }

        public float getRadius() {
            return radius;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
