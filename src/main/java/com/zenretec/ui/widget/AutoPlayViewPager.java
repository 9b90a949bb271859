/*
 * Banner-style ViewPager that advances by itself and shows neighbouring pages shrunk and faded.
 * Its constructors set the page margin and offscreen limit, and they swap in a scroller with a
 * fixed 400 ms duration. They also install a zoom transformer and a scroll-state listener. The
 * listener drives the timer: it reschedules on idle and cancels while the user drags.
 * advanceToNext moves one page, wrapping to the first, and re-arms the same runnable. At most one
 * run is ever pending, because startAutoPlay always removes the previous callback first.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.core.ActivityTracker2;
import com.app.core.DisplayUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoPlayViewPager extends ViewPager {
    private static final int INTERVAL_MS = 6000;
    private static final float PAGE_MARGIN_DP = 12;
    private static final int OFFSCREEN_PAGE_LIMIT = 2;
    private static final float HALF_VALUE=.5f;
    private static final float MIN_SCALE = 0.86f;

    private static final int SCROLL_DURATION = 400;

    /**
     * The runnable holds the pager weakly, so a pending post does not by itself keep a discarded
     * pager alive.
     */
    private Runnable autoPlayRunnable = new AutoPlayRunnable(this);

    public AutoPlayViewPager(Context context) {
        this(context, null);
    }

    public AutoPlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    /**
     * Both startScroll overloads ignore the requested duration, so every page change, swipe or
     * programmatic, animates over SCROLL_DURATION.
     */
    private static class FixedSpeedScroller extends Scroller {
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
        }

        private FixedSpeedScroller(Context context) {
            super(context, new AccelerateDecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
        }

    }

    private static class AutoPlayRunnable implements Runnable {
        private WeakReference<AutoPlayViewPager> pagerRef;

        private AutoPlayRunnable(AutoPlayViewPager pager) {
            pagerRef = new WeakReference<AutoPlayViewPager>(pager);
        }

        @Override
        public void run() {
            if (null == pagerRef) {
                return;
            }
            AutoPlayViewPager pager = pagerRef.get();
            if (null == pager) {
                return;
            }
            pager.advanceToNext();
        }
    }

    /**
     * ViewPager offers no setter for its scroller, so the private mScroller field is replaced by
     * reflection; on any failure the default scroller stays in place.
     */
    private void replaceScroller(ViewPager pager) {
        if (null == pager) {
            return;
        }
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager, new FixedSpeedScroller(pager.getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private void initPager() {
        setPageMargin(DisplayUtils.dpToPxWithContext(ActivityTracker2.getContext(), PAGE_MARGIN_DP));
        setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        replaceScroller(this);

        setPageTransformer(true, new ZoomPageTransformer(),0);
        // Autoplay is never started here; the first timer is armed only when the pager reports the
        // idle state or when a caller invokes startAutoPlay.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager's idle state and 1 is dragging; the settling state, 2,
                // leaves the timer untouched.
                if (state == 0) {
                    startAutoPlay();
                } else if (state == 1) {
                    stopAutoPlay();
                }
            }
        });
    }

    @TargetApi(11)
    private static class ZoomPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            view.setPivotY(view.getHeight()/2f );

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
                view.setPivotX(pageWidth);
                view.setAlpha(0.4f);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Moves the pivot from the right edge (position -1) through the centre (0) to the
                // left edge (1), so shrinking pages stay tucked towards the current one.
                view.setPivotX(pageWidth * HALF_VALUE * (1 - position));
                view.setAlpha(1);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
                view.setPivotX(0);
                view.setAlpha(0.4f);
            }
        }
    }

    private synchronized void advanceToNext() {
        PagerAdapter adapter = getAdapter();
        if (null != adapter) {
            int index = getCurrentItem() + 1;
            // Wraps to the first page after the last, e.g. with 3 pages and current item 2, index
            // 3 becomes 0.
            setCurrentItem(index >= adapter.getCount() ? 0 : index, true);
        }
        // Re-arms the timer even when there is no adapter, so the loop keeps polling until
        // stopAutoPlay is called.
        startAutoPlay();
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlayRunnable);
    }

    public void startAutoPlay() {
        stopAutoPlay();
        postDelayed(autoPlayRunnable, INTERVAL_MS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures every child with an unspecified height and fixes the pager to the tallest,
        // since a plain ViewPager would not size itself to wrap-content pages.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
