/*
 * Runs home-screen tasks chosen by message code. It holds HomeTabActivity only weakly, so queued
 * messages do not keep it alive, and every message is dropped once that activity is gone. Tab
 * init, account sync, event posting and hiding the widget tip run on the handler's own thread.
 * Cache cleanup, account tasks and the delayed app-state init go to ThreadUtils background work.
 * cancelPendingMessages removes queued messages for the listed codes.
 */
package com.zenretec.ui.home;

import android.os.Handler;
import android.os.Message;

import com.melrevik.libclean.db.ClearDbManager;
import com.app.core.AccountManager2;
import com.app.core.AccountTask;
import com.app.core.ActivityTracker2;
import com.app.core.ActivityUtils3;
import com.app.core.CleanAlertManager;
import com.app.core.HomeTabEvent;
import com.app.core.LogReportCleaner;
import com.app.core.ThreadUtils;
import com.app.core.TimingCleanScheduler;
import com.zenretec.ui.account.model.Account;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class HomeHandler extends Handler {

    public static final int MSG_CHECK_TAB = 5;
    public static final int MSG_CLEAR_CACHE = 7;
    public static final int MSG_DELAYED_INIT = 14;
    public static final int MSG_ACCOUNT_TASK = 19;
    public static final int MSG_SYNC_ACCOUNT = 22;
    public static final int MSG_SYNC_STATE = 23;
    public static final int MSG_POST_EVENT = 24;
    public static final int MSG_HIDE_WIDGET_TIP = 25;
    int pendingCount = 0;

    /**
     * A weak reference, so a message still in the queue after the activity is destroyed does not
     * leak it.
     */
    WeakReference<HomeTabActivity> activityRef;

    public HomeHandler(HomeTabActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * MSG_SYNC_STATE is not among the removed codes.
     */
    public void cancelPendingMessages() {
        this.removeMessages(MSG_CHECK_TAB);
        this.removeMessages(MSG_CLEAR_CACHE);
        this.removeMessages(MSG_DELAYED_INIT);
        this.removeMessages(MSG_ACCOUNT_TASK);
        this.removeMessages(MSG_SYNC_ACCOUNT);
        this.removeMessages(MSG_POST_EVENT);
        this.removeMessages(MSG_HIDE_WIDGET_TIP);
    }

    @Override
    public void dispatchMessage(Message msg) {
        HomeTabActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case MSG_CHECK_TAB:
                // The message may arrive after the activity was destroyed but before it was
                // collected.
                if (!activity.destroyed2) {
                    activity.initFromIntent();
                }
                break;

            case MSG_CLEAR_CACHE:
                // Static method reference, so the background task holds no reference to the
                // handler or activity.
                ThreadUtils.runOnBackground(HomeHandler::runCleanup);
                break;

            case MSG_DELAYED_INIT:
                // Waits 6 seconds on a background thread; initAppState checks the weak reference
                // again, since the activity may be gone by then.
                ThreadUtils.runOnBackgroundDelayed(() -> initAppState(), 6000L);
                break;

            case MSG_ACCOUNT_TASK:
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        AccountTask.execute();
                    }
                });
                break;

            case MSG_SYNC_ACCOUNT:
                // Callbacks are set up on every sync, while auto-login runs only when a local
                // account exists.
                AccountManager2.getInstance().initCallbacks();
                if (Account.isLocalExisted()) {
                    AccountManager2.getInstance().autoLogin2();
                }
                break;

            case MSG_POST_EVENT:
                EventBus.getDefault().post(new HomeTabEvent());
                break;
            case MSG_HIDE_WIDGET_TIP:
                // Skipped when the activity is finishing, so its views are not touched during
                // teardown.
                if (!ActivityUtils3.isActivityFinished(activity)) {
                    activity.hideWidgetText();
                }
                break;

            default:
                super.dispatchMessage(msg);
                break;
        }
    }

    private static void runCleanup() {
        ClearDbManager clearDbManager = new ClearDbManager();
        clearDbManager.checkUpdate();
    }


    private void initAppState() {
        HomeTabActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Uses the global context from ActivityTracker2 for scan and timing alerts, and the
        // activity's application context for log cleanup.
        CleanAlertManager.scheduleNextScan(ActivityTracker2.getContext());

        // 日志上报
        LogReportCleaner.scheduleLogCleanup(activity.getApplicationContext());

        // 初始化定时清理
        TimingCleanScheduler.getInstance().initAlert(ActivityTracker2.getContext());
    }
}
