/*
 * Abstract draggable floating ball. A subclass supplies the content view, and this class's touch
 * listener turns drags into positions passed to OnFloatChangeListener; the view never moves
 * itself. A short, still tap calls OnEventCallBack.onClick instead. Releasing after a drag picks
 * the nearer screen half and starts a ValueAnimator whose updates are posted to the handler,
 * stepping posX toward that side and re-clamping each time. setHandler must therefore be called
 * before the first release.
 */
package com.zenretec.out.floatwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.core.BitmapUtils;
import com.app.core.DeviceInfo3;

public abstract class BaseCleanFloatView extends ConstraintLayout {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    /**
     * 200 ms serves as both the snap duration and the longest press still counted as a tap.
     */
    private static final long ANIM_DURATION = 2 * 100;
    private final int defaultState = ALIGN_RIGHT;
    /**
     * Set by every clampAndNotify and snap step, and cleared on touch down and up and when the
     * animator ends.
     */
    public boolean dragging = false;
    private Handler handler;
    private float currentX;
    private float currentY;
    private float downX;
    private float downY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Either ALIGN_LEFT or ALIGN_RIGHT, rechosen on each release; starts at ALIGN_RIGHT.
     */
    protected int dockSide = defaultState;
    private final float touchSlop;
    private final Interpolator interpolator = new LinearInterpolator();
    private ValueAnimator animator = null;
    private long downTime;
    private int animValue;
    private OnFloatChangeListener floatChangeListener = null;

    private final View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    downTime = System.currentTimeMillis();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentX = event.getRawX();
                    currentY = event.getRawY();
                    // The threshold is a quarter of the content width on either axis (the Y check
                    // also uses the width); for example, a width of 160 gives 40 px. Past it, the
                    // view is centred under the finger.
                    if ((Math.abs(currentX - downX) > (contentView.getWidth() >> 2)) ||
                            (Math.abs(currentY - downY) > (contentView.getWidth() >> 2))) {
                        posX = (int) currentX - contentView.getWidth()/2 ;
                        posY = (int) currentY - contentView.getHeight()/2;
                        dragging = true;
                        clampAndNotify();
                    } else {
                        dragging = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // A cancel that qualifies as a click neither calls onClick nor snaps.
                    if (isClick(event)) {
                        if (event.getAction() == MotionEvent.ACTION_UP && eventCallBack != null) {
                            eventCallBack.onClick();
                        }
                    } else {
                        // currentX holds the last MOVE position, which comes from an earlier
                        // gesture if this one had no move events.
                        startSnapAnimation();
                    }
                    break;
            }
            // Returning false passes every event on to the content view's own touch handling.
            return false;
        }
    };
    private OnEventCallBack eventCallBack;
    private int posX, posY;
    private final Runnable updateRunnable = () -> stepSnapAnimation();
    private View contentView;
    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Do nothing
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // cancel() triggers onAnimationCancel and then onAnimationEnd, so a cancelled snap
            // clamps and notifies twice.
            clampPosX();
            clampAndNotify();
            dragging = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            clampPosX();
            clampAndNotify();
            dragging = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Do nothing.
        }
    };

    private void clampPosX() {
        if (Math.abs(posX) < 0) {
            posX = 0;
        } else if (Math.abs(posX) > screenWidth) {
            posX = screenWidth;
        }
    }

    private void stepSnapAnimation() {
        dragging = true;
        // Each step shifts posX by the current animated value rather than a fixed amount, so the
        // steps grow as the animation advances.
        if (posX > 0 && posX < screenWidth) {
            if (dockSide == ALIGN_LEFT) {
                posX = posX - animValue;
            } else {
                posX = posX + animValue;
            }
            clampAndNotify();
        } else {
            clampPosX();
            //取消动画
            if (animator.isRunning()) {
                animator.cancel();
            }
            clampAndNotify();
            dragging = false;
        }
    }

    private void startSnapAnimation() {
        // For example, with screenWidth 1080, a release at X 500 is below 540, so the ball docks
        // left.
        if (currentX < screenWidth >> 1) {
            dockSide = ALIGN_LEFT;
        } else {
            dockSide = ALIGN_RIGHT;
        }
        // A new animator is built on every release; the previous one is stopped, not reused.
        if (animator != null) {
            animator.cancel();
            handler.removeCallbacks(updateRunnable);
        }
        // The single value is the end value, so the animated value climbs linearly to 64 over
        // ANIM_DURATION.
        animator = ValueAnimator.ofInt(64);
        animator.setInterpolator(interpolator);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(animation -> onSnapAnimationUpdate(animation));
        animator.addListener(animatorListener);

        // A freshly built animator is never running, so this always starts it.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    private void onSnapAnimationUpdate(ValueAnimator animation) {
        animValue = (Integer) animation.getAnimatedValue();
        // The step is posted to the handler rather than run inline, and a null handler throws
        // here.
        handler.post(updateRunnable);
    }

    private boolean isClick(@NonNull MotionEvent event) {
        float dx = Math.abs(event.getRawX() - downX);
        float dy = Math.abs(event.getRawY() - downY);
        //点击判断依据:移动距离和点击时间.
        return dx < touchSlop * 2 && dy < touchSlop * 2
                && (System.currentTimeMillis() - downTime) < ANIM_DURATION;
    }

    private void clampAndNotify() {
        final int viewHeight = contentView.getHeight();
        final int viewWidth = contentView.getWidth();

        // limit the position
        if (posY <= viewHeight) {
            posY = BitmapUtils.dpToPx(25);
        }
        if (posY >= (screenHeight - viewHeight) && screenHeight > 0) {
            posY = screenHeight - viewHeight;
        }

        if (posX <= viewWidth) {
            posX = 8;
        }
        if (posX >= (screenWidth - viewWidth) && screenWidth > 0) {
            posX = screenWidth - viewWidth - 8;
        }

        if (floatChangeListener != null) {
            floatChangeListener.updatePosition(posX, posY);
        }
        // Every notified position leaves dragging true until a touch or the animator's end clears
        // it.
        dragging = true;
    }

    public BaseCleanFloatView(@NonNull Context context) {
        super(context);
        // The overrides run before the subclass's own field initializers. They must not rely on
        // those fields, and any field they assign must have no initializer, or it is overwritten.
        contentView = createContentView(LayoutInflater.from(context));
        contentView.setOnTouchListener(touchListener);
        // The screen size is read once here and never refreshed.
        screenWidth = DeviceInfo3.getScreenWidth();
        screenHeight = DeviceInfo3.getScreenHeight();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initViews();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnEventCallBack(OnEventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    protected abstract void initViews();

    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * 悬浮窗交互动作回调
     */
    public interface OnEventCallBack {
        /**
         * 单击事件处理
         *
         */
        void onClick();
    }

    /**
     * 悬浮窗位置更新回调
     *
     */
    public void setOnFloatChangeListener(OnFloatChangeListener listener) {
        floatChangeListener = listener;
    }
}
