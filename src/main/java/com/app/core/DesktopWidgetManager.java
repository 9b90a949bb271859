/*
 * Pins a home-screen widget or shortcut for a widget type and checks that it appeared. On API 26
 * and above, createWidget asks AppWidgetManager to pin the provider, registers a receiver for the
 * success broadcast, and posts a one-second check on a background HandlerThread. That check hops
 * to the main thread and runs the shortcut fallback. The fallback is also used directly on older
 * releases: it creates the shortcut, checks 800 ms later whether it exists, and then either
 * reports success through statistics and EventBus, or, for manual requests, shows a guide and arms
 * a retry that onActivityResumed runs when the home tab resumes.
 */
package com.app.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.appwidget.WidgetCreateReceiver;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.settings.view.AuthorityTipSingleModeDialog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * A single instance is shared process-wide, so the pending-retry fields, the receiver and the
 * check handler are shared by all callers.
 */
public class DesktopWidgetManager {

    // SharePrefs-保存桌面插件创建成功的标记
    private static final String SHORTCUT_SUCCESS_KEY = "file_shortcut_create_sure_success";
    /**
     * Taken from AppContextHolder once at construction; every public entry point returns early or
     * answers false when it is null.
     */
    private final Context appContext;
    /**
     * Widget type to retry, meaningful only while pendingActivityCheck is true.
     */
    private int pendingWidgetType;
    /**
     * Set by the guide path and consumed, set back to false, on the next onActivityResumed call,
     * so a retry is attempted at most once per guide.
     */
    private boolean pendingActivityCheck;
    
    // 用来监听widget创建完成
    private WidgetCreateReceiver widgetCreateReceiver;

    private DesktopWidgetManager() {
        appContext = AppContextHolder.getContext();
    }

    /**
     * Created on first call through the holder class's static initialisation, which the JVM
     * performs once.
     */
    public static DesktopWidgetManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final DesktopWidgetManager INSTANCE = new DesktopWidgetManager();
    }

    /**
     * Reached from the background check after it has hopped to the main thread; it reuses the
     * shortcut path rather than the widget-pin path.
     */
    private void createWidgetInternal(int widgetType, boolean isManually) {
        createWidgetFallback(widgetType, isManually);
    }

    /**
     * Only type 1 adds type, page and position fields, so other types send a bare success event.
     * Subscribers receive an ActionInfo whose state is the widget type.
     */
    public static void reportWidgetCreated(int widgetType) {
        StatisticEvent.Builder builder = (new StatisticEvent.Builder()).setActionId("success");
        if (widgetType == 1) {
            builder.setType("cleanTab").setPageName("main").setPosition("desktop");
        }
        if (builder != null) {
            StatisticSpec.sendNewEvent(builder.build());
            ActionInfo info = new ActionInfo("action_created");
            info.setState(widgetType);
            EventBus.getDefault().post(info);
        }
    }


    /**
     * Only type 1 creates a shortcut. For other types the id stays empty, so scheduleWidgetCheck
     * returns without checking.
     */
    private void createWidgetFallback(int widgetType, boolean isManually) {
        String shareId = "";
        if (widgetType == 1) {
            shareId = ShortcutHelper.createDesktopBoostShortcut(appContext);
        }
        scheduleWidgetCheck(shareId, widgetType, isManually);
    }

    /**
     * Returns true if the widget exists in any of the forms the creation paths can leave behind.
     * On API 26 and above that is a pinned shortcut or at least one bound widget id. Below that it
     * is an installed shortcut found by title, the stored success flag, or the NetworkUtils flag.
     */
    public boolean hasWidget(int widgetType) {
        if (appContext == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ShortcutHelper.isShortcutPinned(appContext, widgetType == 1 ? "desktopBoostShortCut" : "")) {
                return true;
            } else {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
                return appWidgetManager != null && !CollectionUtils.isEmpty(appWidgetManager.getAppWidgetIds(WidgetHelper.getProviderComponent(widgetType, appContext)));
            }
        } else {
            String widgetTitle = widgetType == 1 ? appContext.getString(R.string.desktop_widget_boost_title) : "";
            if (ShortcutHelper2.isShortcutExist(appContext, widgetTitle, appContext.getPackageName())) {
                return true;
            } else if (SharedPrefs2.getIn("file_shortcut_create_sure_success", "file_shortcut_create_sure_success" + widgetType, Boolean.FALSE).booleanValue()) {
                return true;
            } else {
                return NetworkUtils.isFlagEnabled(widgetType == 1 ? "key_boost_widget_created_flag" : "");
            }
        }
    }


    /**
     * Created lazily by postWidgetCheck and set back to null when cancelWidgetCheck quits its
     * looper, so the next post starts a fresh thread.
     */
    private WidgetCheckHandler widgetCheckHandler;

    /**
     * The 800 ms delay gives the launcher time to add the shortcut before its presence is checked
     * on the main thread. The id must be the one returned by the shortcut helper, because it is
     * the value queried.
     */
    private void scheduleWidgetCheck(String shortId, final int widgetType, final boolean isManually) {
        if (TextUtils.isEmpty(shortId)) {
            return;
        }

        BackgroundExecutor.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ShortcutHelper.isShortcutPinned(appContext, shortId)) {
                        reportWidgetCreated(widgetType);
                    } else {
                        showGuide();
                    }
                } else if (ShortcutHelper2.isShortcutExist(appContext, shortId, appContext.getPackageName())) {
                    reportWidgetCreated(widgetType);
                } else {
                    "oppo".equalsIgnoreCase(DeviceInfo3.getBrand());
                    // On this brand a missing shortcut is still counted as created: the flag is
                    // stored so hasWidget later answers true, and success is reported.
                    if ("Coolpad".equalsIgnoreCase(DeviceInfo3.getBrand())) {
                        SharedPrefs2.putAndCommit("file_shortcut_create_sure_success", "file_shortcut_create_sure_success" + widgetType, Boolean.TRUE);
                        reportWidgetCreated(widgetType);
                    } else {
                        showGuide();
                    }
                }
            }
            
            // Does nothing without a resumed activity or for automatic requests. Because
            // onActivityResumed retries with isManually false, a retry can never arm another
            // retry.
            private void showGuide() {
                Activity top = AppContextHolder.getInstance().getResumedActivity();
                if (top == null) {
                    return;
                }
                if (isManually) {
                    DesktopWidgetManager.this.pendingActivityCheck = true;
                    DesktopWidgetManager.this.pendingWidgetType = widgetType;
                    (new StorageGuideDialog(DesktopWidgetManager.this.appContext)).show();
                    AuthorityTipSingleModeDialog.launchShortcutCreate();
                }
            }
        }, 800L);
    }

    /**
     * Any earlier check for the same type is removed first, so repeated requests within the delay
     * lead to one check. The type goes in what and the manual flag in obj, and the check fires
     * after 1000 ms.
     */
    private void postWidgetCheck(int type, boolean isManually) {
        cancelWidgetCheck(type);
        if (widgetCheckHandler == null) {
            HandlerThread thread = new HandlerThread("widget-check-thread");
            thread.start();
            widgetCheckHandler = new WidgetCheckHandler(thread.getLooper(), this);
        }

        Message message = Message.obtain();
        message.what = type;
        message.obj = isManually;
        widgetCheckHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Quits the thread only when its queue is idle, so checks of other types still waiting keep
     * the thread alive.
     */
    public void cancelWidgetCheck(int type) {
        if (widgetCheckHandler != null) {
            widgetCheckHandler.removeMessages(type);
            Looper looper = widgetCheckHandler.getLooper();
            if (looper != null) {
                MessageQueue queue = looper.getQueue();
                if (queue == null || queue.isIdle()) {
                    looper.quit();
                    widgetCheckHandler = null;
                }
            }
        }
    }

    /**
     * Runs on the widget-check thread. It holds the manager weakly, so a collected manager turns
     * pending messages into no-ops.
     */
    private static class WidgetCheckHandler extends Handler
    {
        private final WeakReference<DesktopWidgetManager> ownerRef;

        public WidgetCheckHandler(Looper looper, DesktopWidgetManager owner) {
            super(looper);
            ownerRef = new WeakReference<>(owner);
        }

        /**
         * Runs on the main thread and skips the fallback when no activity is in the foreground.
         */
        private static void checkWidget(DesktopWidgetManager owner, int widgetType, boolean isManually)
        {
            Activity top = AppContextHolder.getInstance().getResumedActivity();
            if (top == null) {
                return;
            }
            
            if (owner != null) {
                owner.createWidgetInternal(widgetType, isManually);
            }
        }

        @Override
        public void handleMessage(Message message) {
            if (message == null || ownerRef == null) {
                return;
            }
            DesktopWidgetManager owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            int what = message.what;
            boolean isManually;
            Object obj = message.obj;
            // A message without a Boolean payload is treated as a manual request.
            if (obj instanceof Boolean) {
                isManually = ((Boolean) obj).booleanValue();
            } else {
                isManually = true;
            }
            
            BackgroundExecutor.runOnMainThread(() -> checkWidget(owner, what, isManually));
        }
    }

    /**
     * Clears the whole prefs file that holds the per-type success flags, but only on the brand
     * that writes them.
     */
    public void clearCreateFlag() {
        if ("Coolpad".equalsIgnoreCase(DeviceInfo3.getBrand())) {
            SharedPrefs2.clearAndCommit("file_shortcut_create_sure_success");
        }
    }

    /**
     * The flag is cleared before the check, so even a non-home activity consumes the pending
     * retry.
     */
    public void onActivityResumed(Activity activity) {
        boolean pendingCheck = pendingActivityCheck;
        pendingActivityCheck = false;
        if (pendingCheck) {
            if (activity instanceof HomeTabActivity) {
                createWidget(pendingWidgetType, false);
            }
        }
    }
    
    /**
     * Requests closer together than 1000 ms are dropped by AppLauncher.isFastClick.
     */
    public void createWidget(int widgetType, boolean isManually) {
         if (this.appContext == null) {
             return;
         }
         
         if (AppLauncher.isFastClick(1000L)) {
             return;
         }
         
         // 低版本无法创建桌面组件
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             ComponentName name = WidgetHelper.getProviderComponent(widgetType, appContext);
             AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
             if (name != null && appWidgetManager != null) {
                 
                 PendingIntent successCallbackPendingIntent = null;
                 // The success broadcast is only created when the launcher supports pin requests,
                 // and otherwise a null callback is passed to requestPinAppWidget.
                 if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                     Intent intent = new Intent();
                     intent.setAction("ACTION_CREATE_BOOST_WIDGET");
                     successCallbackPendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                 }
                 
                 // Any receiver left from an earlier request is unregistered first, so at most one
                 // receiver is registered at a time.
                 if (widgetCreateReceiver != null) {
                     appContext.unregisterReceiver(widgetCreateReceiver);
                     widgetCreateReceiver = null;
                 }
                 if (successCallbackPendingIntent != null) {
                     widgetCreateReceiver = new WidgetCreateReceiver();
                     appContext.registerReceiver(widgetCreateReceiver, new IntentFilter("ACTION_CREATE_BOOST_WIDGET"));
                     widgetCreateReceiver.setWidgetType(widgetType);
                 }
                 
                 // Posted before the pin request, so the delayed check also runs when the user
                 // ignores the system pin dialog.
                 postWidgetCheck(widgetType, isManually);
                 
                 appWidgetManager.requestPinAppWidget(name, null, successCallbackPendingIntent);
             }
         } else {
             createWidgetFallback(widgetType, isManually);
         }
    }
    
}
