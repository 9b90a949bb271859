/*
 * Schedules a delayed stay check on the main thread while the home screen is idle, and lets
 * subclasses decide through three hooks whether it runs. Touch release, a fragment change and
 * setActive(true) all go through startStayCheck, which cancels any pending message before posting
 * a new one. When the message fires, checkStay re-arms the timer if too little time has passed
 * since the last touch. Once enough time has passed, it re-arms only while isStayAllowed() returns
 * true. Touch down, setActive(false) and release() remove the pending message.
 */
package com.app.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.home.clean.CleanFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class HomeStayHandler {
    private static final String TAG = "AbsHomeStayHandler";

    protected static final int PAGE_TYPE_CLEAN = 1;
    protected static final int PAGE_TYPE_OTHER = 2;

    /**
     * Fifteen seconds; the constructor also falls back to this when it is given a delay of zero or
     * less.
     */
    private static final long DEFAULT_STAY_DELAY_MILLIS = 15 * 1000;


    private StayCheckHandler stayHandler;

    private int pageType = PAGE_TYPE_CLEAN;
    private Fragment currentFragment;
    private HomeTabActivity homeActivity;

    /**
     * Uptime of the latest touch event of any action; it starts at 0, so before any touch the idle
     * time is measured from uptime zero.
     */
    private long lastInteractionTime;

    protected long stayDelayMillis;


    public HomeStayHandler() {
        this(DEFAULT_STAY_DELAY_MILLIS);
    }

    /**
     * For example, new HomeStayHandler(0) keeps 15000 ms and new HomeStayHandler(5000) uses 5000
     * ms.
     */
    public HomeStayHandler(long stayDelayMillis) {
        this.stayHandler = new StayCheckHandler(this);
        this.stayDelayMillis = DEFAULT_STAY_DELAY_MILLIS;
        if (stayDelayMillis > 0) {
            this.stayDelayMillis = stayDelayMillis;
        }
    }

    private void checkStay() {
        // With a 15000 ms delay, a last touch at 100000 and a check at 110000, the gap is 10000,
        // so permit is true and the timer is re-armed for another full delay.
        boolean timeEnought = SystemClock.uptimeMillis() - lastInteractionTime >= stayDelayMillis;
        boolean permit = timeEnought ? isStayAllowed() : true;
        if (permit) {
            startStayCheck();
        }

    }

    public static HomeStayHandler create() {
        if (NetworkUtils.isCloudHomeStayFunctionEnabled()) {
            return new HomeResidentTask();
        }
        // All three hooks return false here, so startStayCheck stops at the page-type test and
        // this instance never posts a check.
        return new HomeStayHandler() {
            @Override
            protected boolean isStayAllowed() {
                return false;
            }

            @Override
            protected boolean isIdleEnough() {
                return false;
            }

            @Override
            protected boolean isPageTypeAllowed(int pageType) {
                return false;
            }
        };
    }

    /**
     * Null or the same fragment is ignored, so the pending timer is not restarted. Otherwise a
     * CleanFragment sets the clean page type, any other fragment sets the other type, and the
     * timer restarts.
     */
    public void setFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment == currentFragment) {
            return;
        }
        currentFragment = fragment;
        if (currentFragment instanceof CleanFragment) {
            pageType = PAGE_TYPE_CLEAN;
        } else {
            pageType = PAGE_TYPE_OTHER;
        }
        startStayCheck();
    }

    protected abstract boolean isStayAllowed();

    protected abstract boolean isIdleEnough();

    protected abstract boolean isPageTypeAllowed(int pageType);

    protected void cancelStayCheck() {
        if (stayHandler == null) {
            return;
        }
        Logger.log(TAG, "cancelStayCheck");
        if (stayHandler.hasMessages(StayCheckHandler.MSG_STAY_CHECK)) {
            stayHandler.removeMessages(StayCheckHandler.MSG_STAY_CHECK);
        }
    }

    public void onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        lastInteractionTime = SystemClock.uptimeMillis();
        switch (ev.getAction()) {
            // There is no break after CANCEL, so a cancelled gesture falls through to UP and
            // restarts the timer. DOWN cancels it, so no check fires during a gesture. Other
            // actions, such as moves, only update the touch time.
            case MotionEvent.ACTION_CANCEL:
                Log.d("AbsHomeStayHandler", "ACTION_CANCEL");
            case MotionEvent.ACTION_UP:
                Log.d("AbsHomeStayHandler", "ACTION_UP");
                startStayCheck();
                break;
            case MotionEvent.ACTION_DOWN:
                Log.d("AbsHomeStayHandler", "ACTION_DOWN");
                cancelStayCheck();
                break;
        }
    }

    /**
     * Caches the first HomeTabActivity found by scanning the created activities from the end of
     * the list. While nothing has been found, it returns null and scans again on the next call;
     * release() clears the cache.
     */
    protected HomeTabActivity getHomeActivity() {
        if (homeActivity == null) {
            List<Activity> activitys = AppContextHolder.getInstance().getCreatedActivities();
            if (activitys == null) {
                return homeActivity;
            }
            for (int i = activitys.size() - 1; i >= 0; i--) {
                Activity a = activitys.get(i);
                if (a instanceof HomeTabActivity) {
                    homeActivity = (HomeTabActivity) a;
                    break;
                }
            }
        }

        return homeActivity;
    }

    /**
     * The handler itself is kept, so a later startStayCheck can post again after release.
     */
    public void release() {
        if (stayHandler != null) {
            stayHandler.removeCallbacksAndMessages(null);
        }
        homeActivity = null;
    }

    public void setActive(boolean active) {
        if (active) {
            startStayCheck();
        } else {
            cancelStayCheck();
        }
    }

    /**
     * The cancel comes first, so when either hook returns false no check stays pending.
     */
    protected void startStayCheck() {
        // 先停止，保证只有一个
        cancelStayCheck();

        if (!isPageTypeAllowed(pageType)) {
            return;
        }

        if (!isIdleEnough()) {
            return;
        }

        if (stayHandler == null) {
            return;
        }

        Logger.log(TAG, "startStayCheck");

        stayHandler.sendEmptyMessageDelayed(StayCheckHandler.MSG_STAY_CHECK, stayDelayMillis);
    }

    static void dispatchStayCheck(HomeStayHandler msg) {
        msg.checkStay();
    }

    /**
     * The handler is bound to the main looper, so checks run on the UI thread from whatever thread
     * scheduled them. It holds its host weakly, and a message whose host has been collected is
     * dropped.
     */
    private static class StayCheckHandler extends Handler {
        public static final int MSG_STAY_CHECK = 1;

        private WeakReference<HomeStayHandler> host;

        public StayCheckHandler(HomeStayHandler host) {
            super(Looper.getMainLooper());
            this.host = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STAY_CHECK:
                    if (host != null) {
                        HomeStayHandler handler = host.get();
                        if (handler != null) {
                            HomeStayHandler.dispatchStayCheck(handler);
                        }
                    }
                    break;
            }

        }
    }
}
