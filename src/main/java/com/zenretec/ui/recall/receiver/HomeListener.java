/*
 * Turns the system's close-system-dialogs broadcast into home, long-press-home and recent-apps
 * callbacks for one listener at a time. A lazily created singleton holds at most one receiver,
 * registered on the application context. registerListener swaps in the callback and registers the
 * receiver only when none exists, and unregisterListener clears both. The receiver reads the
 * reason extra and dispatches on it, doing nothing when no listener is set, the action differs, or
 * the reason is empty or unrecognised.
 */
package com.zenretec.ui.recall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.app.core.AppContextHolder;

/**
 * 监听app的按键行为：点击home键，长按home键，最近任务键
 */
public class HomeListener {
    /**
     * Key of the extra carried by the close-system-dialogs broadcast; the three constants below
     * are the values matched in onReceive.
     */
    private static final String REASON_EXTRA = "reason";
    private static final String HOMEKEY_REASON = "homekey";
    private static final String ASSIST_REASON = "assist";
    private static final String RECENTAPPS_REASON = "recentapps";

    private OnHomeClickListener homeClickListener;
    private HomeKeyReceiver receiver;
    /**
     * Shared instance, created on the first getInstance call and never cleared afterwards.
     */
    private static HomeListener instance;

    private HomeListener() {
    }

    public static HomeListener getInstance() {
        if (instance == null) {
            instance = new HomeListener();
        }
        return instance;
    }

    /**
     * 注册监听
     *
     * @param homeClickListener 监听
     */
    public void registerListener(OnHomeClickListener homeClickListener) {
        // A later call replaces the previous callback but reuses the receiver already registered,
        // so only one receiver is ever registered.
        this.homeClickListener = homeClickListener;
        if (receiver == null) {
            receiver = new HomeKeyReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Registered on the application context rather than an activity, so it stays active
            // until unregisterListener is called.
            AppContextHolder.getContext().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 取消注册
     */
    public void unregisterListener() {
        // Clearing the callback makes any broadcast delivered afterwards return early in
        // onReceive.
        homeClickListener = null;
        if (receiver != null) {
            AppContextHolder.getContext().unregisterReceiver(receiver);
            // Resetting to null lets the next registerListener register a fresh receiver and keeps
            // a second unregister call from reaching the context.
            receiver = null;
        }
    }

    /**
     * app home行为监听器
     */
    public interface OnHomeClickListener {
        void onHomeClick();

        void onHomeLongClick();
        void onMenuClick();
    }

    /**
     * app home行为广播接收器
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (homeClickListener == null) {
                return;
            }
            if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(REASON_EXTRA);
                if (TextUtils.isEmpty(reason)) {
                    return;
                }
                // For example, reason "assist" calls onHomeLongClick and "recentapps" calls
                // onMenuClick; any other value falls to default and is ignored.
                switch (reason) {
                    case HOMEKEY_REASON:
                        homeClickListener.onHomeClick();
                        break;
                    case ASSIST_REASON:
                        homeClickListener.onHomeLongClick();
                        break;
                    case RECENTAPPS_REASON:
                        homeClickListener.onMenuClick();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
