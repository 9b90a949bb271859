/*
 * A scroll view that, when dragged past its top or bottom edge, shifts its contents by the drag
 * distance divided by a friction value, then eases them back to rest once the finger lifts. The
 * internal touch listener records where a drag starts, applies the offset on each move and marks a
 * bounce as pending. On release or cancel, endTouch measures the remaining offset, and startBounce
 * posts handler messages that step the offset back over a few frames. The touch path and the
 * handler share the direction flag, the start and amount values and the frame counter. A
 * BounceListener, if set, is told of each offset change and of both finish events.
 */
package com.zenretec.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.app.core.EaseInterpolator;

/**
 * setTranslationY and getTranslationY need API level 11, which this annotation declares.
 */
@TargetApi(11)
public class BounceScrollView extends ScrollView {

  public static final int MODE_BOTH = 0;
  public static final int MODE_DISABLED = 1;
  public static final int MODE_TOP = 2;
  public static final int MODE_BOTTOM = 3;

  public static final boolean FLAG_DISABLED = false;
  public static final boolean FLAG_ENABLED = true;

  /**
   * The handler draws frames 0 through MAX_FRAMES, five in all: one right away, then one every
   * FRAME_DELAY_MS, so the return lasts about 120 ms.
   */
  private static final int MAX_FRAMES = 4;
  private static final int FRAME_DELAY_MS = 30;

  private static final int DEFAULT_FRICTION = 2;
  private static final int OVERSCROLL_LIMIT = 120;

  private Context mContext;
  private View.OnTouchListener mUserTouchListener;
  private BounceListener mBounceListener;
  private Handler mHandler;

  /**
   * Rest offsets taken from the public setTranslationY; at most one of mTopTranslation and
   * mBottomTranslation is non-zero, and bounce offsets are measured from them.
   */
  private float mBottomTranslation;
  private float mLastTouchY;
  private float mTopTranslation;
  private float mTouchStartY;
  private int mAnimationEnd;
  private int mAnimationStart;
  private int mFrameIndex;
  private int mOriginalPaddingBottom;
  private int mOriginalPaddingTop;

  /**
   * Set by the touch path and by startBounce, and read by the handler to choose which edge is
   * animating.
   */
  private boolean mAnimatingTop;
  private boolean mBottomBounceEnabled = true;
  /**
   * Set once a move has offset the view, so a release without any offset starts no animation.
   */
  private boolean mPendingTouchBounce = false;
  private boolean mTopBounceEnabled = true;
  private boolean mTouchActive = false;

  private int mFriction = DEFAULT_FRICTION;

  public BounceScrollView(Context context) {
    super(context);
    mContext = context;
    setupBounce();
  }

  public BounceScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    setupBounce();
  }

  public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    setupBounce();
  }

  /**
   * Turns the current offset into a start and an amount for startBounce. Example: top bounce with
   * translation 60 and rest 0 gives start 60 and amount 60, so the view eases to 0. Bottom bounce
   * with translation -40 and rest 0 gives start 40 and amount 40, and the handler negates each
   * frame.
   */
  private void computeBounce() {
    int bounceAmount;
    int start;
    if (mAnimatingTop) {
      if (!useTranslation()) {
        bounceAmount = getPaddingTop() - mOriginalPaddingTop;
        start = getPaddingTop();
      } else {
        bounceAmount = (int) (getTranslationY() - mTopTranslation);
        start = (int) getTranslationY();
      }
    } else if (!mAnimatingTop) {
      if (!useTranslation()) {
        bounceAmount = getPaddingBottom() - mOriginalPaddingBottom;
        start = getPaddingBottom();
      } else {
        bounceAmount = (int) (-getTranslationY() - mBottomTranslation + mTopTranslation);
        start = (int) (-getTranslationY());
      }
    } else {
      bounceAmount = 0;
      start = 0;
    }

    startBounce(start, bounceAmount, mAnimatingTop);
  }

  private int getCurrentBottomBounceAmount() {
    if (!useTranslation()) {
      return getPaddingBottom() - mOriginalPaddingBottom;
    } else {
      return (int) (-getTranslationY() - mBottomTranslation);
    }
  }

  private int getCurrentTopBounceAmount() {
    if (!useTranslation()) {
      return getPaddingTop() - mOriginalPaddingTop;
    } else {
      return (int) (getTranslationY() - mTopTranslation);
    }
  }

  /**
   * Always returns true, so every branch that calls this takes the translation path rather than
   * the padding path.
   */
  private boolean useTranslation() {
    return true;
  }

  private void notifyAnimationBounceFinish() {
    if (mBounceListener != null) {
      mBounceListener.onAnimationBounceFinish();
    }
  }

  private void notifyBounceBottom(int bounceAmount, boolean accumulate) {
    if (mBounceListener != null) {
      mBounceListener.onBounceBottom(bounceAmount, accumulate);
    }
  }

  private void notifyBounceTop(int bounceAmount, boolean accumulate) {
    if (mBounceListener != null) {
      mBounceListener.onBounceTop(bounceAmount, accumulate);
    }
  }

  private void notifyTouchBounceFinish() {
    if (mBounceListener != null) {
      mBounceListener.onTouchBounceFinish();
    }
  }

  /**
   * OVER_SCROLL_NEVER turns off the platform's edge effect. The internal listener goes through
   * super because this class's setOnTouchListener only stores a caller's listener.
   */
  private void setupBounce() {
    setOverScrollMode(OVER_SCROLL_NEVER);
    super.setOnTouchListener(new BounceTouchListener());
    mHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
        // Frames 0 to MAX_FRAMES ease the value from mAnimationStart back by mAnimationEnd; the
        // duration is MAX_FRAMES, so the last frame lands on the rest position. Example:
        // start 60, amount 60 gives 60 at frame 0 and 0 at frame 4.
        float factor =
            EaseInterpolator.easeOutQuad(mFrameIndex, mAnimationStart, -mAnimationEnd, MAX_FRAMES);

        if (mAnimatingTop) {
          if (!useTranslation()) {
            BounceScrollView.super.setPadding(getPaddingLeft(), (int) factor, getPaddingRight(),
                mOriginalPaddingBottom - (int) factor);
          } else {
            BounceScrollView.super.setTranslationY(factor);
          }
          notifyBounceTop(getCurrentTopBounceAmount(), false);
        } else if (!mAnimatingTop) {
          if (!useTranslation()) {
            BounceScrollView.super.setPadding(getPaddingLeft(), mOriginalPaddingTop
                - (int) factor, getPaddingRight(), (int) factor);
          } else {
            BounceScrollView.super.setTranslationY(-factor);
          }
          notifyBounceBottom(getCurrentBottomBounceAmount(), false);
        }

        // The counter moves past MAX_FRAMES after frame 4, which stops the chain and reports the
        // animation as finished.
        mFrameIndex++;

        if (mFrameIndex <= MAX_FRAMES) {
          mHandler.sendEmptyMessageDelayed(0, FRAME_DELAY_MS);
        } else {
          notifyAnimationBounceFinish();
        }
      }
    };
  }

  /**
   * Returns true only when a drag was being tracked, so the UP or CANCEL is consumed. Listeners
   * hear of the touch finish before the return animation starts.
   */
  private boolean endTouch() {
    if (mTouchActive) {
      mTouchActive = false;
      mLastTouchY = 0;
      mTouchStartY = 0;

      if (mPendingTouchBounce) {
        notifyTouchBounceFinish();
        computeBounce();
        mPendingTouchBounce = false;
      }

      return true;
    }

    return false;
  }

  /**
   * removeMessages cancels any running animation first, so two frame chains never share the same
   * fields.
   */
  protected void startBounce(int start, int end, boolean bounceOnTop) {
    mAnimationStart = start;
    mAnimationEnd = end;
    mAnimatingTop = bounceOnTop;
    mFrameIndex = 0;
    mHandler.removeMessages(0);
    mHandler.sendEmptyMessage(0);
  }

  public boolean getBounceEnabled() {
    return mTopBounceEnabled || mBottomBounceEnabled;
  }

  public BounceListener getBounceListener() {
    return mBounceListener;
  }

  public int getBounceMode() {
    // Both flags are checked before either one alone, so MODE_BOTH wins when both are set.
    if (mTopBounceEnabled && mBottomBounceEnabled) {
      return MODE_BOTH;
    }

    if (mTopBounceEnabled) {
      return MODE_TOP;
    }

    if (mBottomBounceEnabled) {
      return MODE_BOTTOM;
    }

    return MODE_DISABLED;
  }

  public int getFriction() {
    return mFriction;
  }

  /**
   * Example: height 800 and friction 2 give 400. A friction of 0 makes this integer division throw
   * ArithmeticException.
   */
  public int getMaxBounceAmount() {
    return getHeight() / mFriction;
  }

  public void setBounceEnabled(boolean enabled) {
    if (enabled) {
      setBounceMode(MODE_BOTH);
    } else {
      setBounceMode(MODE_DISABLED);
    }
  }

  public void setBounceListener(BounceListener listener) {
    mBounceListener = listener;
  }

  /**
   * Sets the scroll view bounce behavior.
   * <p/>
   * 1. BounceScrollView.MODE_DISABLED = disabled bounce effect on the top and bottom positions
   * <p/>
   * 2. BounceScrollView.MODE_BOTH = enabled bounce effect on the top and bottom positions (default
   * behavior)
   * <p/>
   * 3. BounceScrollView.MODE_BOTTOM = enables only the bouncing effect at the bottom of the screen
   * <p/>
   * 4. BounceScrollView.MODE_TOP = enables only the bouncing effect at the top of the screen
   *
   * @param mode The bounce mode you want to use.
   */
  public void setBounceMode(int mode) {
    switch (mode) {
      case MODE_BOTH:
        mTopBounceEnabled = true;
        mBottomBounceEnabled = true;
        break;
      case MODE_DISABLED:
        mTopBounceEnabled = false;
        mBottomBounceEnabled = false;
        break;
      case MODE_BOTTOM:
        mTopBounceEnabled = false;
        mBottomBounceEnabled = true;
        break;
      case MODE_TOP:
        mTopBounceEnabled = true;
        mBottomBounceEnabled = false;
        break;
      default:
        // nothing to do
    }
  }

  /**
   * Adjusts the force required to drag while bouncing. The drag distance is divided by this value.
   *
   * @param newFriction Number representing the friction force during scrolling.
   */
  public void setFriction(int newFriction) {
    mFriction = newFriction;
  }

  @Override
  public void setOnTouchListener(View.OnTouchListener listener) {
    // The caller's listener is stored, not installed; the internal listener calls it first, and a
    // true result from it skips all bounce handling.
    mUserTouchListener = listener;
  }

  @Override
  public void setPadding(int left, int top, int right, int bottom) {
    // Values set here become the rest padding. Internal code calls super.setPadding so bounce
    // frames never overwrite them.
    mOriginalPaddingTop = top;
    mOriginalPaddingBottom = bottom;

    super.setPadding(left, top, right, bottom);
  }

  @Override
  public void setTranslationY(float translationY) {
    // Splits the caller's offset into a rest value for one edge. Example: -20 gives top 0 and
    // bottom 20. Internal frames use super.setTranslationY so this rest value stays put.
    if (translationY > 0) {
      mTopTranslation = translationY;
      mBottomTranslation = 0;
    } else if (translationY < 0) {
      mTopTranslation = 0;
      mBottomTranslation = -translationY;
    } else {
      mTopTranslation = 0;
      mBottomTranslation = 0;
    }

    super.setTranslationY(translationY);
  }

  public static interface BounceListener {
    public void onBounceBottom(int bounceAmount, boolean accumulate);

    public void onBounceTop(int bounceAmount, boolean accumulate);

    public void onAnimationBounceFinish();

    public void onTouchBounceFinish();
  }

  private class BounceTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (mUserTouchListener != null) {
        if (mUserTouchListener.onTouch(v, event)) {
          return true;
        }
      }

      if (mTopBounceEnabled || mBottomBounceEnabled) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
            return endTouch();
          case MotionEvent.ACTION_CANCEL:
            return endTouch();
          case MotionEvent.ACTION_MOVE:
            // Bottom of the last child minus the view height is the largest scroll position.
            // Example: child bottom 2000 and height 800 give 1200.
            int diff = getChildAt(getChildCount() - 1).getBottom() - getHeight();

            // a move at the top or bottom edge without an active touch only starts tracking
            if ((getScrollY() != 0 || mTouchActive) && (getScrollY() != diff || mTouchActive)) {
              // A top bounce needs the view at scroll 0 and the finger below where tracking began.
              if (mTopBounceEnabled && (getScrollY() == 0)
                  && event.getRawY() > mTouchStartY) {
                mLastTouchY = event.getRawY();
                mAnimatingTop = true;
                mPendingTouchBounce = true;

                // Example: start 300, current 400, friction 2 gives 50, which is added to the rest
                // translation.
                float bounce = (mLastTouchY - mTouchStartY) / mFriction;

                // Perform padding.
                if (!useTranslation()) {
                  BounceScrollView.super.setPadding(getPaddingLeft(),
                      mOriginalPaddingTop + (int) bounce, getPaddingRight(),
                      mOriginalPaddingBottom - (int) bounce);
                } else {
                  // Perform translation.
                  BounceScrollView.super.setTranslationY(bounce + mTopTranslation);
                }

                notifyBounceTop(getCurrentTopBounceAmount(), true);
                // Consuming the move keeps ScrollView from also scrolling while the view is
                // offset.
                return true;
              }

              // Reached when scrolled to the end or beyond. A finger moving up past the start
              // gives a positive bounce.
              if (mBottomBounceEnabled && (getScrollY() >= diff)) {
                mLastTouchY = event.getRawY();
                mAnimatingTop = false;
                mPendingTouchBounce = true;

                float bounce = (mTouchStartY - mLastTouchY) / mFriction;

                if (!useTranslation()) {
                  if (bounce >= mOriginalPaddingBottom) {
                    BounceScrollView.super.setPadding(getPaddingLeft(),
                        mOriginalPaddingTop - (int) bounce, getPaddingRight(),
                        (int) (bounce + mBottomTranslation));
                  } else {
                    BounceScrollView.super.setPadding(getPaddingLeft(), mOriginalPaddingTop,
                        getPaddingRight(), mOriginalPaddingBottom);
                  }
                } else {
                  // Example: start 900, current 800, friction 2 gives 50, and the translation
                  // becomes -50 plus the rest offsets. A bounce smaller than the rest bottom
                  // translation holds the view at rest.
                  if (bounce >= mBottomTranslation) {
                    BounceScrollView.super.setTranslationY(
                        -bounce - mBottomTranslation + mTopTranslation);
                  } else {
                    BounceScrollView.super.setTranslationY(-mBottomTranslation + mTopTranslation);
                  }
                }

                // The scroll target is the largest scroll position plus the same drag offset, 1250
                // with the numbers above.
                bounce = diff + (mTouchStartY - mLastTouchY) / mFriction;
                scrollTo(getScrollX(), (int) bounce);
                notifyBounceBottom(getCurrentBottomBounceAmount(), true);
                return true;
              }

              // Neither edge applies, so tracking stops and ScrollView scrolls normally. A later
              // move at an edge then records a fresh start.
              mTouchActive = false;
              return false;
            }

            //save the initial value touch
            mTouchActive = true;
            mTouchStartY = event.getRawY();
            mLastTouchY = event.getRawY();
            break;
        }
      }

      // With bounce disabled, and for other actions such as ACTION_DOWN, the event goes on to
      // ScrollView.
      return false;
    }
  }
}
