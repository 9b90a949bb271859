/*
 * Builds the resident status-bar notification from a custom RemoteViews layout and keeps the views
 * in a static cache for later refreshes. createNotification fills colors, texts and icons from a
 * style, binds one click PendingIntent per button, stores the result in residentViews, and then
 * wraps it in a notification. Before wrapping, a trial inflation with resources from the
 * "com.clean.super" package checks that the layout is usable. The refresh methods reuse the cached
 * views: one updates the red dots, which may add one new random dot at most once an hour using
 * CleanPrefs state, and another updates the clean text. Each falls back to a full create when
 * there is no cache or the style is null.
 */
package com.app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;
import androidx.core.app.NotificationCompat;

import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.util.notificationmanage.NotificationHandleService;

import java.util.ArrayList;

public class ResidentNotificationHelper {
    private static final String TAG = "ResidentNotificationHelper";

    /**
     * Only refreshCpuNotification calls this, passing the cached residentViews, which is also the
     * object the body writes to. The clean item is not handled here; its dot is driven by
     * updateCleanText.
     */
    private static void updateRedPoints(RemoteViews views,
                                        ResidentNotificationStyle style) {
        if (views == null || style == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        // 时间控制：若红点上次检查时间和当前时间间隔超过1小时
        // 只使用时间控制，和用户是否可点击无关
        if (Math.abs(CleanPrefs.getRnCheckRedTipLastTime() - currentTime) > DateUtils.HOUR_IN_MILLIS) {
            // The time is stamped before picking a dot, so every other call within the next hour
            // skips both the pick and the rescheduling.
            CleanPrefs.setRnCheckRedTipLastTime(currentTime);

            // 刷新红点
            pickRandomRedPoint(currentTime);

            CleanAlertManager.scheduleNextScan(ActivityTracker2.getContext());
        }

        // 更新红点
        if (CleanPrefs.isRnTempRed()) {
            residentViews.setViewVisibility(R.id.tv_cpu_cool_red_point, View.VISIBLE);
            residentViews.setTextViewText(R.id.tv_cpu_cool, ActivityTracker2.getContext().getString(R.string.resident_notification_cpu_cool_red));
            residentViews.setTextColor(R.id.tv_cpu_cool, Color.RED);
        } else {
            residentViews.setViewVisibility(R.id.tv_cpu_cool_red_point, View.GONE);
            residentViews.setTextViewText(R.id.tv_cpu_cool, ActivityTracker2.getContext().getString(R.string.resident_notification_cpu_cool));
            residentViews.setTextColor(R.id.tv_cpu_cool, style.getTextColor());
        }

        if (CleanPrefs.isRnSpeedUpRed()) {
            residentViews.setViewVisibility(R.id.tv_speed_red_point, View.VISIBLE);
            residentViews.setTextViewText(R.id.tv_speed, ActivityTracker2.getContext().getString(R.string.left_menu_speedupbutton_red));
            residentViews.setTextColor(R.id.tv_speed, Color.RED);
        } else {
            residentViews.setViewVisibility(R.id.tv_speed_red_point, View.GONE);
            residentViews.setTextViewText(R.id.tv_speed, ActivityTracker2.getContext().getString(R.string.left_menu_speedupbutton));
            residentViews.setTextColor(R.id.tv_speed, style.getTextColor());
        }

        if (CleanPrefs.isRnPowerRed()) {
            residentViews.setViewVisibility(R.id.tv_super_power_red_point, View.VISIBLE);
            residentViews.setTextViewText(R.id.tv_super_power, ActivityTracker2.getContext().getString(R.string.resident_notification_super_power_red));
            residentViews.setTextColor(R.id.tv_super_power, Color.RED);
        } else {
            residentViews.setViewVisibility(R.id.tv_super_power_red_point, View.GONE);
            residentViews.setTextViewText(R.id.tv_super_power, ActivityTracker2.getContext().getString(R.string.resident_notification_super_power));
            residentViews.setTextColor(R.id.tv_super_power, style.getTextColor());
        }

        if (CleanPrefs.isRnWxRed()) {
            residentViews.setViewVisibility(R.id.tv_clean_wechat_red_point, View.VISIBLE);
            residentViews.setTextViewText(R.id.tv_clean_wechat, ActivityTracker2.getContext().getString(R.string.wechat_clean_red));
            residentViews.setTextColor(R.id.tv_clean_wechat, Color.RED);
        } else {
            residentViews.setViewVisibility(R.id.tv_clean_wechat_red_point, View.GONE);
            residentViews.setTextViewText(R.id.tv_clean_wechat, ActivityTracker2.getContext().getString(R.string.wechat_clean));
            residentViews.setTextColor(R.id.tv_clean_wechat, style.getTextColor());
        }
    }

    /**
     * These five text views are recolored with the style's text color in fillViews.
     */
    private static int[] textIds = new int[]{
            R.id.tv_clean, R.id.tv_cpu_cool,
            R.id.tv_speed, R.id.tv_super_power, R.id.tv_clean_wechat};

    /**
     * These six image views are paired by index with the style's icon resource ids, so the order
     * here must match the order of that array.
     */
    private static int[] imageIds = new int[]{
            R.id.iv_litter_clean, R.id.iv_cpu_cool,
            R.id.iv_speed_circle, R.id.iv_super_power, R.id.iv_clean_wechat,
            R.id.iv_settings
    };


    /**
     * 常驻通知缓存
     */

    private static RemoteViews residentViews;
    public static boolean enabled = true;

    /**
     * Performs a trial inflation to check whether a layout can be shown as RemoteViews, and the
     * inflated view is then discarded. The wrapper supplies resources, package name and theme from
     * the resource context, so the layout id is resolved there. It returns false when the inflater
     * service is missing, when inflation yields null or when anything is thrown.
     */
    public static boolean canInflate(Context ctx, @LayoutRes int layoutResourceId) {
        try {
            Context contextForResources = getResourceContext();
            ResourceContextWrapper wrapper = new ResourceContextWrapper(ctx, contextForResources);
            LayoutInflater baseInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (baseInflater != null) {
                // The inflater is cloned so that the filter below is set only on this copy and not
                // on the context's shared inflater.
                final LayoutInflater inflater = baseInflater.cloneInContext(wrapper);
                inflater.setFilter(new LayoutInflater.Filter() {
                    @Override
                    public boolean onLoadClass(Class clazz) {
                        // Only classes annotated @RemoteView are allowed, which is the same
                        // restriction RemoteViews applies. A layout using any other view class
                        // fails here instead of when the notification is posted.
                        return clazz.isAnnotationPresent(RemoteViews.RemoteView.class);
                    }
                });

                View v = inflater.inflate(layoutResourceId, null, false);
                if (v == null) {
                    Logger.log(TAG, "inflateView is null when inflate remoteviews");
                    return false;
                }

                return true;
            }
        } catch (Throwable e) {
            // Logging is wrapped in its own try, so a failure while logging cannot escape
            // canInflate.
            try {
                Logger.log(TAG, "an error occur when inflate remoteviews :\r\n" + Log.getStackTraceString(e));
            } catch (Throwable ex) {
            }
        }

        return false;
    }

    /**
     * Returns null when rv is null, when the layout fails the trial inflation or when building
     * throws. Every public method passes that null on to its caller.
     */
    private static Notification buildNotification(RemoteViews rv) {
        if (rv == null) {
            return null;
        }

        if (!canInflate(ActivityTracker2.getContext(), rv.getLayoutId())) {
            return null;
        }

        try {
            Intent residentIntent = new Intent("action.2345.manage.fromnotifition");
            residentIntent.setClass(ActivityTracker2.getContext(), NotificationHandleService.class);
            // Tapping the notification body starts NotificationHandleService. Request code 10
            // keeps this PendingIntent apart from the button intents, which use codes 0 to 5, and
            // FLAG_UPDATE_CURRENT reuses any existing one while refreshing its extras.
            PendingIntent goMainPageIntent = PendingIntent.getService(ActivityTracker2.getContext(), 10, residentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent intent = new Intent("action_notify_delay");
            intent.setClass(ActivityTracker2.getContext(), CoreService.class);
            // Dismissing the notification sends action_notify_delay to CoreService under request
            // code 101.
            PendingIntent afterClickNotify = PendingIntent.getService(ActivityTracker2.getContext(), 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = NotificationChannels
                    .createNotificationBuilder("resident");


            builder.setWhen(System.currentTimeMillis()).setContent(rv).setContentIntent(goMainPageIntent)
                    .setDeleteIntent(afterClickNotify).setOngoing(false).setPriority(Notification.PRIORITY_MAX);

            Notification build = builder.build();
            // The small icon is set on the built object directly, so it is always the launcher
            // icon resource.
            build.icon = AppLauncher.getLauncherIconRes();
            // 去掉常驻标志
            build.flags = build.flags & (~Notification.FLAG_ONGOING_EVENT);
            return build;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries reflection to call createApplicationContext first, then createPackageContext, both
     * with CONTEXT_RESTRICTED. If the package lookup or the fallback throws, the error is logged
     * and the tracker's own context is returned, so callers always get a non-null context whenever
     * that context is non-null.
     */
    private static Context getResourceContext() {
        Context pluginContext = ActivityTracker2.getContext();
        PackageManager pm = pluginContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.clean.super", PackageManager.GET_GIDS);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            Object resContext;
            try {
                resContext = ReflectionUtil.invokeMethodWithArgs(pluginContext, "createApplicationContext", applicationInfo, Context.CONTEXT_RESTRICTED);
            } catch (Exception e) {
                resContext = pluginContext.createPackageContext("com.clean.super", Context.CONTEXT_RESTRICTED);
            }
            return (Context) resContext;

        } catch (Exception e) {
            Logger.log(TAG, "an error occur when getContextForResources:\r\n" + Log.getStackTraceString(e));
        }

        return pluginContext;
    }

    /**
     * Each call with a non-null style replaces the cache with freshly built views. A null style
     * returns null and leaves the cache untouched.
     */
    public static Notification createNotification(ResidentNotificationStyle style) {
        if (style == null) {
            return null;
        } else {
            residentViews = createRemoteViews(style);

        }
        return buildNotification(residentViews);
    }

    private static RemoteViews createRemoteViews(ResidentNotificationStyle p) {
        if (p == null) {
            return null;
        }
        // The views name the "com.clean.super" package, so the system resolves
        // ongoing_notification from that package's resources, the same package canInflate loads
        // resources from.
        RemoteViews rv = new RemoteViews("com.clean.super", R.layout.ongoing_notification);
        fillViews(rv, p);
        bindClickIntents(rv);
        return rv;
    }

    /**
     * Each known action gets a key_event_position tag, so the handler service can tell the buttons
     * apart; an unknown action carries only the event type. FLAG_CANCEL_CURRENT cancels any
     * earlier PendingIntent with the same action and code and issues a new one.
     */
    private static PendingIntent createClickIntent(String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setClass(ActivityTracker2.getContext(), NotificationHandleService.class);
        intent.putExtra("key_event_type", "residentNotification");
        if ("action.2345.accelerate.fromnotifition".equals(action)) {
            intent.putExtra("key_event_position", "speedUp");
        } else if ("action.2345.clean.fromnotifition".equals(action)) {
            intent.putExtra("key_event_position", "clean");
        } else if ("action.2345.cpu_cool.fromnotifition".equals(action)) {
            intent.putExtra("key_event_position", "coolClean");
        } else if ("action.2345.super_power.fromnotifition".equals(action)) {
            intent.putExtra("key_event_position", "powerClean");
        } else if ("action.2345.cleanwechat.fromnotifition".equals(action)) {
            intent.putExtra("key_event_position", "wechatClean");
        } else if ("action.2345.notification.settings.fromnotifition".equals(action)) {
            //常驻通知栏设置按钮
            intent.putExtra("pushevent", "notification_set");
            intent.putExtra("key_event_position", "set");
        }

        //来源渠道
        if ("action.2345.clean.fromnotifition".equals(action)) {
            //清理
            intent.putExtra("key_notification_bar", "notification_bar_statistic");
        }
        return PendingIntent.getService(ActivityTracker2.getContext(), requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Binds six buttons, each with its own action and request code from 0 to 5, so none of their
     * PendingIntents replaces another's.
     */
    private static void bindClickIntents(RemoteViews rv) {
        if (rv == null) {
            return;
        }
        rv.setOnClickPendingIntent(R.id.speed_container, createClickIntent("action.2345.accelerate.fromnotifition", 0));
        rv.setOnClickPendingIntent(R.id.clean_container, createClickIntent("action.2345.clean.fromnotifition", 1));
        rv.setOnClickPendingIntent(R.id.rl_cpu_cool, createClickIntent("action.2345.cpu_cool.fromnotifition", 2));
        rv.setOnClickPendingIntent(R.id.rl_super_power, createClickIntent("action.2345.super_power.fromnotifition", 3));
        rv.setOnClickPendingIntent(R.id.rl_clean_wechat, createClickIntent("action.2345.cleanwechat.fromnotifition", 4));
        rv.setOnClickPendingIntent(R.id.iv_settings, createClickIntent("action.2345.notification.settings.fromnotifition", 5));
    }

    /**
     * The clean text is applied last, so a rubbish color from the style overrides the uniform text
     * color set in the loop.
     */
    private static void fillViews(RemoteViews rv, ResidentNotificationStyle p) {
        if (rv == null || p == null) {
            return;
        }

        // RemoteViews calls setBackgroundColor on the container by name, passing the style's skin
        // color.
        rv.setInt(R.id.resident_notification_bg, "setBackgroundColor", p.getSkinColor());
        // The percent is turned into a bare number string, so 73 becomes "73" and no percent sign
        // is added here.
        rv.setTextViewText(R.id.tv_percent, "" + p.getMemoryPercent());
        for (int id : textIds) {
            rv.setTextColor(id, p.getTextColor());
        }

        // This always resets the wx label to its normal string; the red variant comes only from
        // updateRedPoints.
        rv.setTextViewText(R.id.tv_clean_wechat, ActivityTracker2.getContext().getString(R.string.wechat_clean));

        for (int i = 0; i < imageIds.length; i++) {
            // A null icon array sets no images. With four icons, only the clean, cpu, speed and
            // super power images change, while the wx and settings images keep their layout
            // defaults.
            if (p.getIconResIds() != null && i < p.getIconResIds().length) {
                rv.setImageViewResource(imageIds[i], p.getIconResIds()[i]);
            }
        }
        updateCleanText(rv, p);
    }

    /**
     * An empty or null rubbish size leaves the clean text and its dot as they were. Otherwise the
     * dot is hidden only when the text equals the mobile_clear string.
     */
    private static void updateCleanText(RemoteViews rv, ResidentNotificationStyle p) {
        if (rv == null || p == null) {
            return;
        }

        if (!TextUtils.isEmpty(p.getRubbishSize())) {
            rv.setTextViewText(R.id.tv_clean, p.getRubbishSize());
            if (ActivityTracker2.getContext().getString(com.zenretec.R.string.mobile_clear).equals(p.getRubbishSize())) {
                rv.setViewVisibility(R.id.tv_clean_red_point, View.GONE);
            } else {
                rv.setViewVisibility(R.id.tv_clean_red_point, View.VISIBLE);
            }
        }

        int clrRubbish = p.getRubbishColor();
        // Integer.MIN_VALUE means the style gives no rubbish color. In that case the text is reset
        // to the style color only in the mobile_clear state; otherwise it keeps its current color.
        if (clrRubbish != Integer.MIN_VALUE) {
            rv.setTextColor(R.id.tv_clean, clrRubbish);
        } else if (ActivityTracker2.getContext().getString(com.zenretec.R.string.mobile_clear).equals(p.getRubbishSize())) {
            rv.setTextColor(R.id.tv_clean, p.getTextColor());
        }
    }

    /**
     * Picks at most one new red dot per call, choosing uniformly among items whose dot is not
     * already on. Nothing is picked if any item finished within an hour of now, in either
     * direction. For example, if temp and power are already red, the candidates are ["s","w"], and
     * a random value of 0.7 gives (int)(0.7*2)=1, which selects "w". Once all four dots are on,
     * the candidate list is empty and nothing changes.
     */
    private static void pickRandomRedPoint(long currentTime) {
        //任一项完成时间与当前时间间隔在1小时之内则不设置任何新红点
        if (Math.abs(CleanPrefs.getCleanCpuFinishTime() - currentTime) <= DateUtils.HOUR_IN_MILLIS) {
            return;
        }

        if (Math.abs(CleanPrefs.getSpeedUpFinishTime() - currentTime) <= DateUtils.HOUR_IN_MILLIS) {
            return;
        }

        if (Math.abs(CleanPrefs.getCleanPowerFinishTime() - currentTime) <= DateUtils.HOUR_IN_MILLIS) {
            return;
        }

        if (Math.abs(CleanPrefs.getWechatCleanTime() - currentTime) <= DateUtils.HOUR_IN_MILLIS) {
            return;
        }

        //计算未设置红点的项
        ArrayList<String> candidate = new ArrayList<>();
        if (!CleanPrefs.isRnTempRed()) {
            candidate.add("t");
        }
        if (!CleanPrefs.isRnSpeedUpRed()) {
            candidate.add("s");
        }
        if (!CleanPrefs.isRnPowerRed()) {
            candidate.add("p");
        }

        if (!CleanPrefs.isRnWxRed()) {
            candidate.add("w");
        }

        //进行随机的设置未设置过的红点
        int size = candidate.size();
        if (size == 0) {
            return;
        }

        int roll = (int) (Math.random() * size);
        if (roll < 0) {
            roll = 0;
        }
        switch (candidate.get(roll)) {
            case "t":
                CleanPrefs.setRnTempRed(true);
                break;
            case "s":
                CleanPrefs.setRnSpeedUpRed(true);
                break;
            case "p":
                CleanPrefs.setRnPowerRed(true);
                break;
            case "w":
                CleanPrefs.setRnWxRed(true);
            default:
                break;
        }
    }

    /**
     * Overrides only the package name, resources and theme. System services and everything else
     * still come from the base context, which is why canInflate can obtain its inflater from the
     * base context.
     */
    private static class ResourceContextWrapper extends ContextWrapper {
        private final Context resourceContext;

        ResourceContextWrapper(Context base, Context resourceContext) {
            super(base);
            this.resourceContext = resourceContext;
        }

        @Override
        public String getPackageName() {
            // 使用资源Context的包名
            return resourceContext.getPackageName();
        }

        @Override
        public Resources getResources() {
            // 使用资源Context的Resources
            return resourceContext.getResources();
        }

        @Override
        public Resources.Theme getTheme() {
            // 使用资源Context的主题
            return resourceContext.getTheme();
        }
    }


    /**
     * When a cache exists, the style is only checked for null and is not applied, so colors and
     * texts stay as first built. A null style with a cache still goes through createNotification,
     * which then returns null.
     */
    public static Notification getOrCreateNotification(ResidentNotificationStyle style) {
        if (residentViews != null && style != null) {
            return buildNotification(residentViews);
        }
        return createNotification(style);
    }

    /**
     * 根据需要  更新降温等红点
     */
    public static Notification refreshCpuNotification(ResidentNotificationStyle style) {
        if (residentViews == null || style == null) {
            return createNotification(style);
        }
        updateRedPoints(residentViews, style);
        return buildNotification(residentViews);
    }

    /**
     * Repackages the cached views as they are, giving them a new timestamp and fresh content and
     * delete intents without touching any view content.
     */
    public static Notification rebuildNotification(ResidentNotificationStyle style) {
        if (residentViews == null || style == null) {
            return createNotification(style);
        }
        return buildNotification(residentViews);
    }
    /**
     * Reapplies only the clean text, its dot and its color to the cached views before repackaging
     * them.
     */
    public static Notification refreshCleanNotification(ResidentNotificationStyle style) {
        if (residentViews == null || style == null) {
            return createNotification(style);
        }
        updateCleanText(residentViews, style);
        return buildNotification(residentViews);
    }
}
