/*
 * Auto-scrolling ViewPager whose timing runs through a Handler message loop. startAutoScroll
 * schedules MSG_AUTO_SCROLL, and each handled message applies the auto duration factor and calls
 * scrollToNext. It then restores the swipe factor and schedules the next message after interval
 * plus scroll duration. dispatchTouchEvent pauses the loop on touch-down and resumes it on
 * touch-up, and it decides at the first and last page whether the parent may intercept the gesture
 * or the pager jumps to the mirrored page. replaceScroller must have installed the ScaledScroller
 * before any timing call, because the delays read its duration.
 */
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
	/**
	 * Default gap in milliseconds between the end of one automatic scroll and the start of the
	 * next.
	 */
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

	/**
	 * Passed to the scroller's duration scale only while an automatic scroll is being started.
	 */
	private double autoScrollDurationFactor = 1.0;

	/**
	 * Duration scale restored after each automatic scroll, so it applies to user swipes.
	 */
	private double swipeScrollDurationFactor = 1.0;

	private boolean autoScrolling = false;

	/**
	 * Set when a touch-down paused a running auto-scroll, so only that touch's up event restarts
	 * it.
	 */
	private boolean resumeOnTouchUp = false;

	private float lastTouchX = 0;

	private float touchDownX = 0;

	private ScaledScroller scroller = null;
	public AutoScrollViewPager(Context context) {
		super(context);
		this.init();
	}
	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		this.scrollHandler = new ScrollHandler(this);
		this.replaceScroller();
	}

	private void scheduleNextScroll(long delayMillis) {
		// Clearing MSG_AUTO_SCROLL before sending keeps at most one scheduled scroll.
		this.scrollHandler.removeMessages(MSG_AUTO_SCROLL);
		this.scrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, delayMillis);
	}

	private void replaceScroller() {
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			// Reuses ViewPager's own static interpolator, so the replacement scroller keeps the
			// default easing curve.
			this.scroller = new ScaledScroller(this.getContext(), (Interpolator) interpolator.get(null));
			scrollerField.set(this, this.scroller);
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
		PagerAdapter adapter = this.getAdapter();
		int currentItem = getCurrentItem();
		if (adapter != null) {
			int count = adapter.getCount();
			// With zero or one page there is nowhere to move, so nothing happens.
			if (count > 1) {
				int i;
				if (this.direction == DIRECTION_LEFT) {
					i = currentItem - 1;
				} else {
					i = currentItem + 1;
				}
				// Past either end the pager jumps to the opposite end only when cycling, e.g. 4
				// pages, direction right, current 3 gives i = 4 and moves to 0; without cycling it
				// stays put.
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
		// Multiplication and division bind before the addition, e.g. interval 1500, duration 600
		// and both factors 1 give a 2100 ms delay.
		this.scheduleNextScroll((long) (this.interval + this.scroller.getDuration() / this.autoScrollDurationFactor
				* this.swipeScrollDurationFactor));
	}

	public void startAutoScrollDelayed(int delayMillis) {
		this.autoScrolling = true;
		this.scheduleNextScroll(delayMillis);
	}

	public void stopAutoScroll() {
		this.autoScrolling = false;
		this.scrollHandler.removeMessages(MSG_AUTO_SCROLL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		if (this.stopScrollWhenTouch) {
			if ((action == MotionEvent.ACTION_DOWN) && (this.autoScrolling)) {
				this.resumeOnTouchUp = true;
				this.stopAutoScroll();
			} else if ((event.getAction() == MotionEvent.ACTION_UP) && (this.resumeOnTouchUp)) {
				this.resumeOnTouchUp = false;
				this.startAutoScroll();
			}
		}
		if ((this.slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT)
				|| (this.slideBorderMode == SLIDE_BORDER_MODE_CYCLE)) {
			this.lastTouchX = event.getX();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.touchDownX = lastTouchX;
			}
			int currentItem = getCurrentItem();
			PagerAdapter adapter = this.getAdapter();
			int count;
			if (adapter == null) {
				count = 0;
			} else {
				count = adapter.getCount();
			}
			// Matches a drag towards the outside of the first page (finger not moved left) or of
			// the last page (finger not moved right).
			if (((currentItem == 0) && (this.touchDownX <= this.lastTouchX))
					|| ((currentItem == count - 1) && (this.touchDownX >= this.lastTouchX))) {
				if (this.slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					if (count > 1) {
						// Jumps to the mirrored index, e.g. with 5 pages, 0 becomes 4 and 4
						// becomes 0.
						this.setCurrentItem(count - currentItem - 1, this.borderAnimation);
					}
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return super.dispatchTouchEvent(event);
			}
		}
		// Outside the border cases the pager keeps the gesture, so enclosing scrolling parents
		// cannot steal horizontal drags.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	public int getDirection() {
		// Any value other than DIRECTION_LEFT reads back as DIRECTION_RIGHT, which matches how
		// scrollToNext treats it.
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
	 * Holds the pager weakly, so messages still queued do not by themselves keep a discarded pager
	 * alive.
	 */
	private static class ScrollHandler extends Handler {
		private final WeakReference<AutoScrollViewPager> pagerRef;

		public ScrollHandler(AutoScrollViewPager pager) {
			this.pagerRef = new WeakReference<AutoScrollViewPager>(pager);
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what == MSG_AUTO_SCROLL) {
				AutoScrollViewPager pager = pagerRef.get();
				if (pager != null) {
					getScroller(pager).setDurationScale(getAutoScrollDurationFactorOf(pager));
					pager.scrollToNext();
					getScroller(pager).setDurationScale(getSwipeScrollDurationFactor(pager));
					// The delay uses the scroller's duration after the swipe factor has been
					// restored, not the duration of the scroll just started.
					scheduleNext(pager, getIntervalValue(pager) + getScroller(pager).getDuration());
				}
			}
		}
	}
	
	/**
	 * Static accessors through which ScrollHandler reads the pager's fields and schedules the next
	 * message.
	 */
	static double getAutoScrollDurationFactorOf(AutoScrollViewPager pager) {
		return pager.autoScrollDurationFactor;
	}

	static long getIntervalValue(AutoScrollViewPager pager) {
		return pager.interval;
	}
	
	static ScaledScroller getScroller(AutoScrollViewPager pager) {
		return pager.scroller;
	}

	static double getSwipeScrollDurationFactor(AutoScrollViewPager pager) {
		return pager.swipeScrollDurationFactor;
	}

	static void scheduleNext(AutoScrollViewPager pager, long delayMillis) {
		pager.scheduleNextScroll(delayMillis);
	}

	public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
		this.autoScrollDurationFactor = autoScrollDurationFactor;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void setSwipeScrollDurationFactor(double swipeScrollDurationFactor) {
		this.swipeScrollDurationFactor = swipeScrollDurationFactor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes the pager to its tallest child, measured with an unspecified height, and then
		// measures it exactly at that height.
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int measuredHeight = child.getMeasuredHeight();
			if (measuredHeight > height) {
				height = measuredHeight;
			}
		}
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
