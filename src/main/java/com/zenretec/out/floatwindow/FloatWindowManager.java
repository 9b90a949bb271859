/*
 * Keeps a floating ball overlay on screen and, after a request, swaps it for a tip bubble on the
 * ball's side. The constructor runs onCreate, which builds the window layout params, a main-looper
 * FloatWindowHandler and three views. It then starts a Timer that posts MSG_CHECK every second.
 * Each check runs checkAndRefresh on the main thread, which tests permissions, the open switch and
 * the launcher-only setting before refreshViews picks the tip or the ball. A shown tip posts
 * MSG_HIDE_TIP five seconds later, which removes it and clears tipShown so the next check re-adds
 * the ball.
 */
package com.zenretec.out.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.app.core.AppLockSettings;
import com.app.core.BitmapUtils;
import com.app.core.CleanPrefs2;
import com.app.core.FloatWindowUtil;
import com.app.core.GlobalConfig;
import com.app.core.Logger;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowManager {

    private static final String TAG = "FloatWindowManager";

    /**
     * Minimum gap between tips, 7,200,000 ms, compared in shouldShowTip against the stored last
     * tip time.
     */
    private static final long TIP_INTERVAL_MS = 2 * 3600 * 1000L; // 2 hours


    /**
     * Both keys are read with a default of true, so the tip and the ball stay enabled until a
     * false is stored.
     */
    public static final String KEY_SHOW_TIP = "float_window_show_tip";
    public static final String KEY_FLOAT_OPEN = "float_window_open";
    private final Context context = GlobalConfig.getContext();

    private WindowManager windowManager;
    public DefaultFloatView defaultView;
    public FloatRightView rightView;
    public FloatLeftView leftView;
    /**
     * The ball and both tip views share this one params object. Each show path rewrites x, and
     * only ball drags change y, so a tip appears at the ball's current height.
     */
    private WindowManager.LayoutParams layoutParams;
    private Handler handler;
    private Timer timer;
    /**
     * Set by requestShowTip and cleared by removeFloatTip; shouldShowTip only passes while it is
     * true.
     */
    private boolean tipCheckRequested = false;
    /**
     * True while a tip is attached; showFloatWindow returns early then, so the one-second checks
     * do not re-add the ball over the tip.
     */
    private boolean tipShown = false;
    private boolean initialized;

    int screenWidth;
    int screenHeight;
    /**
     * Runs on the Timer's background thread, so it only posts MSG_CHECK and leaves all view work
     * to the main-looper handler. A TimerTask can be scheduled only once, and the timer == null
     * guard in onCreate keeps it to one schedule.
     */
    TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(FloatWindowHandler.MSG_CHECK);
        }
    };


    /**
     * All setup is in onCreate; its initialized flag makes any later onCreate call a no-op.
     */
    public FloatWindowManager() {
        onCreate();
    }

    private void refreshViews() {
        if (shouldShowTip()) {
            showFloatTip();
        } else {
            showFloatWindow();
        }
    }

    private void showFloatTip() {
        if (defaultView == null
                || leftView == null
                || rightView == null) {
            return;
        }

        // Detaches the ball and any earlier tip first, because a view already attached cannot be
        // added again.
        removeViewSafely(defaultView);
        removeViewSafely(rightView);
        removeViewSafely(leftView);

        leftView.showRandomTip();
        rightView.showRandomTip();

        // Both tip views get the ball's data although only one is added, so either side is ready.
        leftView.setBallText(defaultView.getBallData());
        rightView.setBallText(defaultView.getBallData());
        BaseFloatTipView view;
        // dockSide 0: the ball sits on the left edge
        if (defaultView.dockSide == 0) {
            view = leftView;
            layoutParams.x = 8;
        } else {
            view = rightView;
            // Right-side tip: with dpToPx(200) = 600 px on a 1080 px wide screen, x = 1080 - 600 -
            // 8 = 472.
            layoutParams.x = screenWidth - BitmapUtils.dpToPx(200) - 8;
        }

        // The last tip time and the 5 s hide message are set only on a successful add. A failed
        // add leaves the interval unchanged, so the tip is tried again on the next check while the
        // request flag is still set.
        tipShown = addViewSafely(view);
        if (tipShown) {
            AppLockSettings.setLastTipShowTime(System.currentTimeMillis());
            handler.sendEmptyMessageDelayed(FloatWindowHandler.MSG_HIDE_TIP, 5000);
        }

        Logger.d(TAG, "addFloatTipView:" + tipShown);
    }

    private void showFloatWindow() {

        if (tipShown) {
            return;
        }

        removeViewSafely(rightView);
        removeViewSafely(leftView);
        if (defaultView.dockSide == 0) {
            layoutParams.x = 8;
        } else {
            // Right dock puts the ball 45 dp in from the right edge, the same x that
            // initLayoutParams starts with.
            layoutParams.x = screenWidth - BitmapUtils.dpToPx(45);
        }

        // addViewSafely returns false when the ball is already attached, so the show event is sent
        // only when the ball is newly added, not on every check.
        boolean show = addViewSafely(defaultView);
        if (show) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("out")
                    .setPageName("outball")
                    .build());

        }
        Logger.d(TAG, "addFloatWindow:" + show);
    }

    private void initLayoutParams(Context mContext) {
        if (mContext == null) {
            return;
        }

        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = screenWidth - BitmapUtils.dpToPx(45);
        // Starts at one third of the screen height, e.g. y = 800 on a 2400 px tall display.
        layoutParams.y = screenHeight / 3;
        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app underneath; no-limits lets the window be
        // placed partly past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    }

    /**
     * Opens the detail screen with the ball's data and takes the ball down. checkAndRefresh skips
     * its work while FloatDetailActivity.visible is true.
     */
    private void onBallClick() {
        FloatDetailActivity.launch(context, defaultView.getBallData());
        removeViewSafely(defaultView);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("out")
                .setPageName("outball")
                .build());
    }

    /**
     * A tap on either tip dismisses it and brings the ball back at once, without waiting for the
     * next check.
     */
    private void onLeftClick(View v) {
        removeFloatTip();
        showFloatWindow();
    }

    private void onRightClick(View v) {
        removeFloatTip();
        showFloatWindow();

    }

    /**
     * The preference switch can veto a tip. Otherwise all three conditions must hold: a tip was
     * requested, the ball is not being dragged, and TIP_INTERVAL_MS has passed. E.g. a tip shown
     * at t = 0 blocks new tips until t = 7,200,000 ms.
     */
    private boolean shouldShowTip() {
        if (defaultView == null
                || leftView == null
                || rightView == null) {
            return false;
        }

        if (!CleanPrefs2.getBoolean2(context, KEY_SHOW_TIP, true)) {
            return false;
        }

        long lastShowTipTime = AppLockSettings.getLastTipShowTime();
        return tipCheckRequested && !defaultView.dragging &&
                lastShowTipTime + TIP_INTERVAL_MS <= System.currentTimeMillis();

    }

    /**
     * Drag listener: the new position goes into the shared params, so the next tip or re-added
     * ball uses it too. An update failure, such as the ball not being attached, is only logged.
     */
    private void updateBallPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        try {
            windowManager.updateViewLayout(defaultView, layoutParams);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Returns false without adding when the view is null or already attached, so repeated checks
     * never stack a second copy. Any WindowManager exception is logged and also reported as false.
     */
    public boolean addViewSafely(View view) {
        if (view == null || view.isAttachedToWindow()) return false;
        try {
            windowManager.addView(view, layoutParams);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return false;
        }
    }

    /**
     * Only raises a flag; the tip appears on a later MSG_CHECK once shouldShowTip passes.
     */
    public void requestShowTip() {
        Logger.d(TAG, "checkShowFloatTip");
        tipCheckRequested = true;
    }

    /**
     * Runs on every MSG_CHECK. If either permission is missing or the detail screen is visible, it
     * returns and leaves the views as they are. If the float switch is off, or launcher-only mode
     * is on and another app is on top, it removes all three views.
     */
    public void checkAndRefresh() {
        boolean noPermission = !FloatWindowUtil.canDrawOverlays(context);
        boolean noStatsPermission = !FloatWindowUtil.hasOverlayPermission();
        if (noPermission || noStatsPermission) {
            Logger.d(TAG, "no permission,noOverlayPermission:" + noPermission + ",noUsageStatsPermission:" + noStatsPermission);
            return;
        }
        if (FloatDetailActivity.visible) {
            Logger.d(TAG, "sFloatDetailActivityShow, return");
            return;
        }
        boolean isFloatOpen = CleanPrefs2.getBoolean2(context, KEY_FLOAT_OPEN, true);
        Logger.d(TAG, "bFloatOpen:" + isFloatOpen);
        if (isFloatOpen) {
            boolean onlyShowLauncher = AppLockSettings.isOnlyShowLauncher();
            Logger.d(TAG, "onlyShowLauncher:" + onlyShowLauncher);
            boolean topIsLauncher = FloatWindowUtil.isTopAppLauncher();
            if (onlyShowLauncher) {
                if (topIsLauncher) {
                    refreshViews();
                } else {
                    removeViewSafely(defaultView);
                    removeViewSafely(rightView);
                    removeViewSafely(leftView);
                }
            } else {
                refreshViews();
            }
        } else {
            removeViewSafely(defaultView);
            removeViewSafely(rightView);
            removeViewSafely(leftView);
        }
    }

    /**
     * Order matters: the params and handler exist before the views that use them, and the timer
     * starts last, so its first MSG_CHECK finds everything in place.
     */
    public void onCreate() {
        Logger.d(TAG, "onCreate:" + this);
        if (initialized) return;
        initialized = true;
        initLayoutParams(context);
        if (handler == null) {
            handler = new FloatWindowHandler(Looper.getMainLooper(), this);
        }
        if (defaultView == null) {
            defaultView = new DefaultFloatView(context);
            defaultView.setHandler(handler);

            // Drag moves reach updateBallPosition and taps reach onBallClick.
            defaultView.setOnFloatChangeListener(this::updateBallPosition);
            defaultView.setOnEventCallBack(this::onBallClick);
            defaultView.refreshBallPercent();
        }
        if (rightView == null) {
            rightView = new FloatRightView(context);
            rightView.setOnClickListener(v -> {
                onRightClick(v);
            });
        }
        if (leftView == null) {
            leftView = new FloatLeftView(context);
            leftView.setOnClickListener(v -> {
                onLeftClick(v);
            });
        }

        if (timer == null) {
            timer = new Timer();
            // First check after 1 s, then every second.
            timer.schedule(pollTask, 1000, 1000);
        }
    }

    /**
     * Only detaches attached views, so the show and refresh paths can pass all three views whether
     * or not they are on screen.
     */
    public void removeViewSafely(View view) {
        if (view == null) return;
        if (view.isAttachedToWindow()) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    /**
     * Clears the request flag, so no new tip appears until requestShowTip is called again. The
     * ball is not touched here: with tipShown false, the next check re-adds it.
     */
    public void removeFloatTip() {
        tipCheckRequested = false;
        removeViewSafely(rightView);
        removeViewSafely(leftView);
        Logger.d(TAG, "removeFloatTip:" + true);
        tipShown = false;
    }

    /**
     * Handles messages on the main looper, so checks and tip removal touch views on the UI thread.
     * The manager is held weakly, so once it is collected, queued messages are dropped.
     */
    public static class FloatWindowHandler extends Handler {

        public static final int MSG_CHECK = 100;
        public static final int MSG_HIDE_TIP = 101;
        private final WeakReference<FloatWindowManager> owner;

        public FloatWindowHandler(@NonNull Looper looper, FloatWindowManager owner) {
            super(looper);
            this.owner = new WeakReference<FloatWindowManager>(owner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            int what = msg.what;
            FloatWindowManager owner = this.owner.get();
            if (owner == null) {
                return;
            }
            if (what == MSG_CHECK) {
                owner.checkAndRefresh();
            } else if (what == MSG_HIDE_TIP) {
                owner.removeFloatTip();
            }
        }
    }
}
