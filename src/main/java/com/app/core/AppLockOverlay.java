package com.app.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.applaunch.IAppLaunchCallback;

import ex.f.cc.CamouflageFloatingView;

import java.util.Set;

/**
 * Full-screen overlay shown when a locked package comes to the foreground. A long click lets the
 * user through; a click or Back sends them home.
 */
public class AppLockOverlay implements IAppLaunchCallback, View.OnKeyListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private String lastPackage;
    private ActivityManager activityManager;
    private CamouflageFloatingView overlayView;
    private AnimatorSet animatorSet;
    private Set<String> lockedPackages;
    private AppLockOverlay.CloseDialogsReceiver closeReceiver;

    /**
     * The constructor registers a receiver, so release must be called to unregister it.
     */
    public AppLockOverlay(Context context) {
        this.context = context;
        this.initWindow();
    }

    private void onForegroundChanged(String pkgName) {
        // Only one overlay at a time. Nothing happens while one is showing, or before onWorkStart
        // has loaded any locked packages.
        if (overlayView != null) {
            return;
        }
        if (CollectionUtils.isEmpty(lockedPackages)) {
            return;
        }

        // lastPackage is the package last let through by long click, so it is not locked again
        // while it stays in front. Moving to another non-empty package clears it, and the next
        // visit locks again. An empty pkgName clears nothing.
        if (!TextUtils.equals(pkgName, lastPackage) && lockedPackages.contains(pkgName)) {
            // Adding the window is posted to the main thread.
            BackgroundExecutor.runOnMainThread(() -> {
                showOverlayFor(pkgName);
            });
        } else if (!TextUtils.isEmpty(lastPackage) && !TextUtils.isEmpty(pkgName) && !TextUtils.equals(lastPackage, pkgName)) {
            lastPackage = "";
        }
    }

    private void removeOverlay() {
        // overlayView is nulled after removal, so repeated calls remove the view only once.
        if (overlayView != null && windowManager != null) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void release() {
        if (null != context) {
            if (null != closeReceiver) {
                // release must run once. A second call unregisters an already unregistered
                // receiver, which throws IllegalArgumentException.
                context.unregisterReceiver(closeReceiver);
            }
        }
        removeOverlay();
    }

    private void showOverlayFor(String pkgName) {
        if (overlayView != null) {
            return;
        }
        showOverlay(pkgName);
    }

    private void resetAndRemove() {
        lastPackage = "";
        removeOverlay();
    }

    private void showOverlay(String pkgName) {
        if (windowManager != null && layoutParams != null && context != null) {
            overlayView =  new CamouflageFloatingView(context);
            overlayView.setOnKeyListener(this);
            overlayView.setFocusableInTouchMode(true);
            overlayView.setEventCallback(new CamouflageFloatingView.EventCallback() {
                @Override
                public void onClick() {
                    ActivityRouter.goHome(context);
                    resetState();
                    StatisticSpec.sendNewEvent("click", "applock", "out", "fail");
                }

                @Override
                public void onLongClick() {
                    // Remembering pkgName keeps onForegroundChanged from showing the overlay again
                    // for the app just let through.
                    lastPackage = pkgName;
                    overlayView.setTarget(null);
                    dismiss();
                    StatisticSpec.sendNewEvent("click", "applock", "out", "success");
                }

                private void dismiss() {
                    BackgroundExecutor.runOnMainThreadDelayed(() -> {
                        removeOverlay();
                    }, 100);
                }

                private void resetState() {
                    BackgroundExecutor.runOnMainThreadDelayed(() -> {
                        lastPackage = "";
                        removeOverlay();
                    }, 300);
                }
            });
            // The overlay scales from 0 to 1 over 200 ms. Any earlier animator is cancelled first
            // so only one runs.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.overlayView, "scaleX", new float[]{0.0F, 1.0F});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.overlayView, "scaleY", new float[]{0.0F, 1.0F});
            if (this.animatorSet != null) {
                this.animatorSet.cancel();
            }

            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(200L);
            this.animatorSet.playTogether(scaleX, scaleY);
            this.animatorSet.start();
            //横屏处理
            Display d = windowManager.getDefaultDisplay();
            // At rotation 90 or 270 the size comes from the current window width and height.
            // Otherwise the short side is the width and the long side the height, as in
            // initWindow. With no display, the previous size stays.
            if (null != d) {
                int orientation = d.getRotation();
                if (Surface.ROTATION_90 == orientation || Surface.ROTATION_270 == orientation) {
                    layoutParams.width = DeviceInfo3.getWindowWidth(context);
                    layoutParams.height = DeviceInfo3.getWindowHeight(context);
                } else {
                    layoutParams.width = DeviceInfo3.getScreenShortSide(context);
                    layoutParams.height = DeviceInfo3.getScreenLongSide(context);
                }
            }
            this.windowManager.addView(this.overlayView, layoutParams);
            StatisticSpec.sendNewEvent("show", "applock", "out");
        }
    }

    private void initWindow() {
        if (context == null) {
            return;
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY is required from Android O, and TYPE_PHONE is used before
            // it. Both need the overlay (SYSTEM_ALERT_WINDOW) permission.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.FILL;
        // FLAG_NOT_FOCUSABLE is not set, so the overlay can take key focus and onKey receives
        // Back.
        layoutParams.flags =
                (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        layoutParams.width = DeviceInfo3.getScreenShortSide(context);
        layoutParams.height = DeviceInfo3.getScreenLongSide(context);
        layoutParams.x = 0;
        layoutParams.y = 0;

        //监听home事件，home event
        if (closeReceiver != null) {
            context.unregisterReceiver(closeReceiver);
        } else {
            closeReceiver = new AppLockOverlay.CloseDialogsReceiver();
        }
        context.registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Same lookup as ForegroundAppMonitor, but over the last ten seconds.
     */
    public String getForegroundPackage() {
        String pkgName = "";
        if (context == null) {
            return pkgName;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long endTime = System.currentTimeMillis();
        UsageEvents.Event event = new UsageEvents.Event();
        // 只需查当前，因此只查询最近十秒
        long beginTime  = endTime - 10000L;
        UsageEvents events = usageStatsManager.queryEvents(beginTime, endTime);
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkgName = event.getPackageName();
            }
        }

        if (!TextUtils.isEmpty(pkgName)) {
            return pkgName;
        } else {
            return "";
        }
    }

    @Override
    public void onAppLaunch(String packageName) {
        onForegroundChanged(packageName);
    }

    @Override
    public void onWorkStart() {
        // Locked packages are reloaded each time work starts. Until the first start the set is
        // null, and no overlay is shown.
        lockedPackages = SocialAppFilter.getFilteredPackages();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both key down and key up match, so one Back press calls goHome twice and schedules two
        // removals. Returning false passes the event on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //点击返回键，回到桌面
            ActivityRouter.goHome(context);
            BackgroundExecutor.runOnMainThreadDelayed(() -> {
                resetAndRemove();
            }, 300);
        }
        return false;
    }

    /**
     * Inner receiver that clears lastPackage and removes the overlay 300 ms after a broadcast.
     */
    private class CloseDialogsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BackgroundExecutor.runOnMainThreadDelayed(() -> {resetLockState();}, 300);
        }

        private void resetLockState() {
            lastPackage = "";
            removeOverlay();
        }
    }

}
