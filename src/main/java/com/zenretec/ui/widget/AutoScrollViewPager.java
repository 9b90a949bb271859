package com.zenretec.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.core.ScaledScroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
	/**
	 * when sliding at the edge, no special handling
	 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	/**
	 * when sliding at the edge, jump to the item at the opposite end
	 */
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	/**
	 * when sliding at the edge, let the parent intercept the touch
	 */
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
	public static final int DEFAULT_INTERVAL = 1500;
	public static final int DIRECTION_RIGHT = 1;
	public static final int DIRECTION_LEFT = 0;
	/**
	 * handler message code for the next automatic scroll
	 */
	public static final int MSG_AUTO_SCROLL = 0;

	private Handler scrollHandler;
	private long interval = DEFAULT_INTERVAL;
	private int direction = DIRECTION_RIGHT;
	private boolean cycle = true;
	private boolean stopScrollWhenTouch = true;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean borderAnimation = true;

	private double autoScrollDurationFactor = 1.0;

	private double swipeScrollDurationFactor = 1.0;

	private boolean autoScrolling = false;

	private boolean resumeOnTouchUp = false;

	private float lastTouchX = 0;

	private float touchDownX = 0;

	private ScaledScroller scroller = null;
	public AutoScrollViewPager(Context context) {
		super(context);
		this.init();
	}
	public AutoScrollViewPager(Context paramContext, AttributeSet attrs) {
		super(paramContext, attrs);
		this.init();
	}

	private void init() {
		this.scrollHandler = new ScrollHandler(this);
		this.replaceScroller();
	}

	private void scheduleNextScroll(long paramLong) {
		// What 0 is MSG_AUTO_SCROLL. Clearing it before sending keeps at most one scheduled
		// scroll.
		this.scrollHandler.removeMessages(0);
		this.scrollHandler.sendEmptyMessageDelayed(0, paramLong);
	}

	private void replaceScroller() {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			// Reuses ViewPager's own static interpolator, so only the scroll duration differs from
			// the stock pager.
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			this.scroller = new ScaledScroller(this.getContext(), (Interpolator) interpolator.get(null));
			mScroller.set(this, this.scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isCycle() {
		return this.cycle;
	}

	public boolean isBorderAnimation() {
		return this.borderAnimation;
	}

	public boolean isAutoScrolling() {
		return this.autoScrolling;
	}

	public boolean isStopScrollWhenTouch() {
		return this.stopScrollWhenTouch;
	}

	public void scrollToNext() {
		PagerAdapter localPagerAdapter = this.getAdapter();
		int currentItem = getCurrentItem();
		if (localPagerAdapter != null) {
			int count = localPagerAdapter.getCount();
			// With zero or one page there is nothing to scroll to.
			if (count > 1) {
				int i;
				if (this.direction == DIRECTION_LEFT) {
					i = currentItem - 1;
				} else {
					i = currentItem + 1;
				}
				// At either end the pager jumps to the opposite end only when cycle is set,
				// animating only if borderAnimation is true. Otherwise it stays put.
				if (i < 0) {
					if (this.cycle) {
						this.setCurrentItem(count - 1, this.borderAnimation);
					}
					return;
				} else if (i == count) {
					if (this.cycle) {
						this.setCurrentItem(0, this.borderAnimation);
					}
					return;
				} else {
					this.setCurrentItem(i, true);
				}
			}
		}
	}

	public void startAutoScroll() {
		this.autoScrolling = true;
		// Multiplication and division bind before the addition. For example, with interval 1500,
		// duration 600 and factors 2.0 and 1.0, the delay is 1500 + 600 / 2.0 × 1.0 = 1800 ms.
		this.scheduleNextScroll((long) (this.interval + this.scroller.getDuration() / this.autoScrollDurationFactor
				* this.swipeScrollDurationFactor));
	}

	public void startAutoScrollDelayed(int paramInt) {
		this.autoScrolling = true;
		this.scheduleNextScroll(paramInt);
	}

	public void stopAutoScroll() {
		this.autoScrolling = false;
		this.scrollHandler.removeMessages(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
		boolean bool = true;
		int action = MotionEventCompat.getActionMasked(paramMotionEvent);
		if (this.stopScrollWhenTouch) {
			// A press during auto-scroll pauses it and remembers to resume. Release restarts it
			// with a full interval.
			if ((action == MotionEvent.ACTION_DOWN) && (this.autoScrolling)) {
				this.resumeOnTouchUp = true;
				this.stopAutoScroll();
			} else if ((paramMotionEvent.getAction() == MotionEvent.ACTION_UP) && (this.resumeOnTouchUp)) {
				this.resumeOnTouchUp = false;
				this.startAutoScroll();
			}
		}
		if ((this.slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT)
				|| (this.slideBorderMode == SLIDE_BORDER_MODE_CYCLE)) {
			this.lastTouchX = paramMotionEvent.getX();
			if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				this.touchDownX = lastTouchX;
			}
			int currentItem = getCurrentItem();
			PagerAdapter localPagerAdapter = this.getAdapter();
			int count;
			if (localPagerAdapter == null) {
				count = 0;
			} else {
				count = localPagerAdapter.getCount();
			}
			// This branch runs when the drag pushes past the first page to the right or past the
			// last page to the left.
			if (((currentItem == 0) && (this.touchDownX <= this.lastTouchX))
					|| ((currentItem == count - 1) && (this.touchDownX >= this.lastTouchX))) {
				if (this.slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					if (count > 1) {
						// Maps one end to the other. With 5 pages, 0 becomes 4 and 4 becomes 0.
						this.setCurrentItem(count - currentItem - 1, this.borderAnimation);
					}
					this.getParent().requestDisallowInterceptTouchEvent(bool);
				}
				return super.dispatchTouchEvent(paramMotionEvent);
			}
		}
		// Outside the edge cases, the parent is stopped from intercepting, so horizontal drags
		// stay with the pager.
		this.getParent().requestDisallowInterceptTouchEvent(bool);
		return super.dispatchTouchEvent(paramMotionEvent);
	}

	public int getDirection() {
		// Only DIRECTION_LEFT (0) reads back as 0. Any other stored value reads as
		// DIRECTION_RIGHT.
		int i = 1;
		if (this.direction == 0)
			i = 0;
		return i;
	}

	public long getInterval() {
		return this.interval;
	}

	public int getSlideBorderMode() {
		return this.slideBorderMode;
	}

	/**
	 * Holds the pager weakly, so queued messages do not keep a detached pager alive.
	 */
	private static class ScrollHandler extends Handler {
		private final WeakReference<AutoScrollViewPager> pagerRef;

		public ScrollHandler(AutoScrollViewPager paramAutoScrollViewPager) {
			this.pagerRef = new WeakReference<AutoScrollViewPager>(paramAutoScrollViewPager);
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what == 0) {
				AutoScrollViewPager pager = pagerRef.get();
				if (pager != null) {
					// The auto-scroll factor applies only during this step. The swipe factor is
					// then restored for user drags, and the next delay uses the duration under
					// that restored factor.
					getScroller(pager).setDurationScale(getAutoScrollDurationFactorOf(pager));
					pager.scrollToNext();
					getScroller(pager).setDurationScale(getSwipeScrollDurationFactor(pager));
					scheduleNext(pager, getIntervalValue(pager) + getScroller(pager).getDuration());
				}
			}
		}
	}
	
	/**
	 * Static accessors let the nested handler read the pager's private fields.
	 */
	static double getAutoScrollDurationFactorOf(AutoScrollViewPager pagerD) {
		return pagerD.autoScrollDurationFactor;
	}

	static long getIntervalValue(AutoScrollViewPager pager) {
		return pager.interval;
	}
	
	static ScaledScroller getScroller(AutoScrollViewPager pager) {
		return pager.scroller;
	}

	static double getSwipeScrollDurationFactor(AutoScrollViewPager paramAutoScrollViewPager) {
		return paramAutoScrollViewPager.swipeScrollDurationFactor;
	}

	static void scheduleNext(AutoScrollViewPager pager, long paramLong) {
		pager.scheduleNextScroll(paramLong);
	}

	public void setAutoScrollDurationFactor(double paramDouble) {
		this.autoScrollDurationFactor = paramDouble;
	}

	public void setBorderAnimation(boolean paramBoolean) {
		this.borderAnimation = paramBoolean;
	}

	public void setCycle(boolean paramBoolean) {
		this.cycle = paramBoolean;
	}

	public void setDirection(int paramInt) {
		this.direction = paramInt;
	}

	public void setInterval(long paramLong) {
		this.interval = paramLong;
	}

	public void setSlideBorderMode(int paramInt) {
		this.slideBorderMode = paramInt;
	}

	public void setStopScrollWhenTouch(boolean paramBoolean) {
		this.stopScrollWhenTouch = paramBoolean;
	}

	public void setSwipeScrollDurationFactor(double paramDouble) {
		this.swipeScrollDurationFactor = paramDouble;
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(paramInt1, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int measuredHeight = child.getMeasuredHeight();
			if (measuredHeight > height) {
				height = measuredHeight;
			}
		}
		paramInt2 = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(paramInt1, paramInt2);
	}

}
