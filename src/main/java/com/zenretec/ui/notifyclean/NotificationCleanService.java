/*
 * Listens to status bar notifications and turns the ones it may clean into NotificationInfo
 * records held by NotificationCleanManager, cancelling each captured notification as it goes. A
 * full pass over getActiveNotifications runs when the listener connects, on the first post if that
 * has not happened, and on every NotificationRefreshEvent posted through EventBus. Later single
 * posts are added one by one. onStartCommand handles the clean and list actions by collapsing the
 * status bar and opening a screen, and a NotificationUpdateEvent re-enters it. The flags
 * serviceRunning, listenerConnected and cleanSuppressed are static, so they outlive any one
 * instance and are set by the lifecycle callbacks and the build pass.
 */
package com.zenretec.ui.notifyclean;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.app.core.AppUtils;
import com.app.core.ActivityUtils3;
import com.app.core.BadgeHelper;
import com.app.core.Counter;
import com.app.core.CollectionUtils;
import com.app.core.InstalledAppManager;
import com.app.core.KeepAliveManager;
import com.app.core.LaunchHelper;
import com.app.core.NetworkUtils;
import com.app.core.NotificationChannels;
import com.app.core.NotificationCleanManager;
import com.app.core.NotificationRefreshEvent;
import com.app.core.NotificationUpdateEvent;
import com.app.core.ProcessUtils;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.settings.SettingUtils;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TargetApi(18)
public class NotificationCleanService extends NotificationListenerService
{
    // 通知清理按钮点击
    public final static String ACTION_CLEAN = "action.2345.notification_clean";

    // 打开通知清理界面
    public final static String ACTION_LIST = "action.2345.notification_list";

    // 更新数据
    public final static String ACTION_UPDATE = "action.2345.notification_update";

    /**
     * GROUP_RANKER and BUNDLE_RANKER mark notification groups that buildNotificationInfo skips,
     * and GROUP_RANKER also excludes a tag from the badge count.
     */
    public static final String GROUP_RANKER = "ranker_group";

    public static final String BUNDLE_RANKER = "ranker_bundle";

    public static final String GROUP_RANKER_1 = "ranker_group1";

    // 是否有服务在运行
    public static boolean serviceRunning = false;

    // 是否连接了Listener
    private static boolean listenerConnected = false;

    // 有通知因设置被保留而未清理
    public static boolean cleanSuppressed = false;

    /**
     * Has the same value as Service.START_NOT_STICKY, so a command that returns early because its
     * target screen is already on top does not ask the system to recreate the service.
     */
    private static final int RETURN_NOT_STICKY = 2;

    private Handler handler = new Handler();

    /**
     * Posts a titled, auto-cancelling notification with id 1, built from the "normal" channel
     * builder, and does nothing when the notification manager is unavailable.
     */
    private void postTestNotification() {
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notifybuilder = NotificationChannels.createNotificationBuilder(
                "normal");
        notifybuilder.setContentTitle("Test notification").setAutoCancel(true)
                .setShowWhen(true);
        if (nm != null) {
            nm.notify(1, notifybuilder.build());
        }
    }

    static void showTestNotification(NotificationCleanService service) {
        service.postTestNotification();
    }

    /**
     * Cancels by key and ignores any failure.
     */
    private void cancelNotificationSafely(StatusBarNotification sbn) {
        if (sbn == null) return;
        try {
            cancelNotification(sbn.getKey());
        } catch (Throwable t) {}
    }

    /**
     * Runs only when the manager holds cached records: it dismisses the resident notification,
     * leaves the foreground state and posts a Counter with the cleared count, so 5 cached records
     * give counter.count 5.
     */
    private void clearResidentNotifications() {
        int count = NotificationCleanManager.getInstance().getCachedNotifications().size();
        if (count > 0) {
            NotificationCleanManager.getInstance().dismissResidentNotification(NotificationCleanService.this, true);
            stopForeground(true);
            Counter counter = new Counter();
            counter.count = count;
            EventBus.getDefault().post(counter);
        }
    }

    /**
     * Returns null for anything that is not to be cleaned. Otherwise it requests a cancel and
     * returns the record, so a non-null result means the notification was also dismissed. The
     * filters run in order: clearable, both feature switches on, extras and a content intent
     * present, a package name, and not a ranker group.
     */
    private NotificationInfo buildNotificationInfo(StatusBarNotification sbn) {
        if (sbn == null) return null;
        if (!sbn.isClearable()) return null;
        if (!NotificationCleanManager.isResidentNotificationEnabled()) return null;
        if (!NetworkUtils.isEnableCleanNotification()) return null;

        Notification notification = sbn.getNotification();
        if (notification == null) return null;
        Bundle extras = notification.extras;
        if (extras == null) return null;
        PendingIntent intent = notification.contentIntent;
        if (intent == null) return null;

        String pkg = sbn.getPackageName();
        if (TextUtils.isEmpty(pkg)) return null;

        ConcurrentHashMap<String, InstalledApp> installedApps = InstalledAppManager.getInstance()
                .getAllInstalledApps();
        String group = notification.getGroup();
        if (GROUP_RANKER.equals(group) || BUNDLE_RANKER.equals(group)) return null;

        // When the group names another installed package, the record is credited to that package:
        // a notification posted by A with group B, where B is installed, is stored under B.
        if (ProcessUtils.isPackageNameValid(group) && !group.equals(pkg)) {
            Set<String> installedPkgs = installedApps.keySet();
            if (installedPkgs.contains(group)) {
                pkg = group;
            }
        }
        // This package's notification with id 1 is cancelled but never recorded, and its other
        // notifications are left alone.
        if ("com.clean.super".equals(pkg)) {
            if (sbn.getId()==1) cancelNotificationSafely(sbn);
            return null;
        }

        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE, "");
        CharSequence content = extras.getCharSequence(Notification.EXTRA_TEXT, "");

        // Falls back to the texts set on the legacy content view, taking the first two setText
        // values as title and content. Fewer than two leaves both empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            ArrayList<String> texts = extractTextFromViews(notification.contentView);
            if (texts != null && texts.size() >= 2) {
                title = texts.get(0);
                content = texts.get(1);
            }
        }

        // A failed label lookup leaves the name empty. A notification with neither a title nor a
        // label is dropped, and otherwise a missing title becomes the app label.
        String name = "";
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(applicationInfo).toString();
        }
        catch (Throwable t) {}
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(name))
            return null;
        if (TextUtils.isEmpty(title)) {
            title = name;
        }
        Set<String> specialPkgs = SettingUtils.getSpecialPackages();
        Set<String> defaultPkgs = SettingUtils.getDefaultPackageSet();
        ConcurrentHashMap<String, InstalledApp> systemApps = InstalledAppManager.getInstance()
                .getSystemApps();
        ConcurrentHashMap<String, InstalledApp> userApps = InstalledAppManager.getInstance()
                .getUserApps();
        // A user app signed with the system signature is added to the system app map, so the
        // system-app rule below applies to it.
        InstalledApp app = userApps.get(pkg);
        if (app != null && app.isSignedWithSysSignature) {
            systemApps.put(pkg, app);
        }
        Set<String> systemApkPkgs = null;
        if (systemApps != null) systemApkPkgs = systemApps.keySet();

        // Packages on the special list, and system apps outside the default set, are kept in the
        // status bar and set cleanSuppressed to record that at least one notification was kept.
        if (specialPkgs != null && specialPkgs.contains(pkg)) {
            cleanSuppressed = true;
            return null;
        }
        if (systemApkPkgs != null && systemApkPkgs.contains(pkg)) {
            if (defaultPkgs==null || !defaultPkgs.contains(pkg)) {
                cleanSuppressed = true;
                return null;
            }
        }
        NotificationInfo ni = new NotificationInfo();
        ni.pkg = pkg;
        ni.title = title;
        ni.content = content;
        ni.intent = intent;
        ni.time = sbn.getPostTime();
        ni.appName = name;

        // Icon preference runs from the app icon given by AppUtils, to the notification's large
        // icon bitmap, to its small icon resource loaded from the posting package rather than the
        // regrouped one. Any failure leaves the icon null, and the record is still returned.
        try {
            Bitmap largeIcon = null;
            Parcelable p = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
            if (p instanceof Bitmap) {
                largeIcon = (Bitmap) p;
            }
            Bitmap bitmap = null;
            bitmap = AppUtils.getAppIconBitmap(NotificationCleanService.this, ni.pkg);
            if (bitmap != null) {
                ni.icon = bitmap;
            } else if (largeIcon != null) {
                ni.icon = largeIcon;
            } else {
                int smallIconResId = extras.getInt(Notification.EXTRA_SMALL_ICON, 0);
                Bitmap loadBmp = loadIconFromPackage(NotificationCleanService.this, sbn.getPackageName(), smallIconResId);
                ni.icon = loadBmp;
            }
        } catch (Throwable th) {
        }

        cancelNotificationSafely(sbn);
        return ni;
    }

    /**
     * Builds records in input order and drops nulls, so a null array gives an empty list. Each
     * accepted notification is cancelled as a side effect.
     */
    private ArrayList<NotificationInfo> buildNotificationInfos(StatusBarNotification...notifications) {
        ArrayList<NotificationInfo> list = new ArrayList<>();
        NotificationInfo notificationInfo;
        if (notifications != null) {
            for (StatusBarNotification statusBarNotification : notifications) {
                notificationInfo = buildNotificationInfo(statusBarNotification);
                if (notificationInfo != null) list.add(notificationInfo);
            }
        }
        return list;
    }

    /**
     * Reads a drawable from the other package's resources and returns null on any failure,
     * including a drawable that is not a BitmapDrawable.
     */
    private Bitmap loadIconFromPackage(Context context, String pkg, int resId) {
        Bitmap icon = null;
        try {
            Context packageContext = context.createPackageContext(pkg, 0);
            Resources res = packageContext.getResources();
            Drawable drawable = res.getDrawable(resId);
            if (drawable != null) {
                icon = ((BitmapDrawable)drawable).getBitmap();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * 清空通知缓存并打开加速页
     */
    private void resetNotificationState() {
        // Runs before the cache is cleared because clearResidentNotifications reads the cached
        // count.
        clearResidentNotifications();
        NotificationCleanManager.getInstance().clearCachedNotifications();
        NotificationCleanManager.getInstance().clearNotificationFlags();
        AppUtils.collapseStatusBar(NotificationCleanService.this);

        AccelerateActivity.start(this, 1);
    }



    /**
     * Stops the service; the listener connection goes with it.
     */
    public static void stop(Context context) {
        // serviceRunning is cleared here directly as well as in onDestroy.
        if (context == null) return;
        context.stopService(new Intent(context, NotificationCleanService.class));
        serviceRunning = false;
    }

    public static void postRefreshEvent() {
        EventBus.getDefault().post(new NotificationRefreshEvent());
    }

    /**
     * On these manufacturers only, sets the app icon badge to the number of this app's own active
     * notifications, skipping id 666 and the ranker tags. With no active notifications at all, the
     * badge is left unchanged.
     */
    private void updateCountBadge() {
        String manufacturer = Build.MANUFACTURER;
        if ("HONOR".equalsIgnoreCase(manufacturer) ||
                "HUAWEI".equalsIgnoreCase(manufacturer) ||
                "Nova".equalsIgnoreCase(manufacturer) ||
                "VIVO".equalsIgnoreCase(manufacturer)) {
            StatusBarNotification[] notifications = getActiveNotifications();
            if (CollectionUtils.isEmpty(notifications)) return;

            int count = 0;
            for (StatusBarNotification notification : notifications) {
                if (notification == null) continue;
                if (TextUtils.equals(getPackageName(), notification.getPackageName())) {
                    if (666 != notification.getId()) {
                        String tag = notification.getTag();
                        if (GROUP_RANKER.equals(tag) || "ranker_group1".equals(tag))
                            continue;
                        count++;
                    }
                }
            }

            BadgeHelper.setBadgeCount(this, count);
        }
    }

    /**
     * The context is only checked for null. The event reaches this service through
     * onEventMainThread, which replays ACTION_UPDATE.
     */
    public static void postUpdateEvent(Context context) {
        if (context == null) return;
        EventBus.getDefault().post(new NotificationUpdateEvent());
    }

    public void refreshNotificationList() {
        try {
            // The flag is reset first so that it reflects only this pass. Any failure is
            // swallowed, and the manager keeps its previous list.
            cleanSuppressed = false;
            StatusBarNotification[] notifications = getActiveNotifications();
            ArrayList<NotificationInfo> list = buildNotificationInfos(notifications);
            NotificationCleanManager.getInstance().updateNotificationList(list);
        }
        catch (Throwable t ){}
    }

    /**
     * Reads the private action list of a RemoteViews by reflection and writes each action into a
     * Parcel to recover the text it sets. Actions whose first int is not 2 are skipped. For a
     * setText action, the view id and a type int are read past, then the CharSequence is decoded
     * and trimmed. Returns null only for null views, and on any error returns the texts collected
     * so far.
     */
    public ArrayList<String> extractTextFromViews(RemoteViews views) {
        if (views == null) return null;
        ArrayList<String> list = new ArrayList<>();
        try {
            Field fAction = views.getClass().getDeclaredField("mActions");
            fAction.setAccessible(true);
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) fAction.get(views);
            for (Parcelable p : actions) {
                Parcel parcel = Parcel.obtain();
                try {
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                int tag = parcel.readInt();
                if (tag != 2) continue;
                int viewId = parcel.readInt();
                String methodName = parcel.readString();
                if (null == methodName) {
                    continue;
                } else if (methodName.equals("setText")) {
                    int type = parcel.readInt();
                    CharSequence charSequence = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                    list.add(charSequence.toString().trim());
                }
                } finally {
                    parcel.recycle();
                }
            }
        }
        catch (Throwable t) {
        }
        return list;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Marks the manager connected when the system binds, and onUnbind clears the mark.
        NotificationCleanManager.getInstance().setListenerConnected(true);
        return super.onBind(intent);
    }

    @Override
    public void onCreate()
    {
        serviceRunning = true;
        super.onCreate();
        // This registration, paired with the unregister in onDestroy, is what lets the two
        // onEventMainThread handlers run.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy()
    {
        serviceRunning = false;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEventMainThread(NotificationRefreshEvent event){
        refreshNotificationList();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onListenerConnected() {
        // Runs a full pass when the system connects the listener, and the flag stops
        // onNotificationPosted from repeating it.
        refreshNotificationList();
        listenerConnected = true;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // If no connect callback has arrived, which needs API 21, the first post runs the full
        // pass instead.
        if (!listenerConnected) {
            refreshNotificationList();
            listenerConnected = true;
        }
        // The badge is recounted on every post and every removal.
        updateCountBadge();

        NotificationInfo notificationInfo = buildNotificationInfo(sbn);
        if (notificationInfo != null) {
            NotificationCleanManager.getInstance().addNotification(notificationInfo);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        updateCountBadge();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ACTION_UPDATE and unknown actions fall through to the keep-alive step.
        serviceRunning = true;
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CLEAN.equals(action)) {
                // Either hands the click to the navigation screen with extra 14, or clears
                // everything here and opens the accelerate screen. If the guide or detail screen
                // is already on top, the command returns early and no statistic is sent.
                if (NetworkUtils.isNotificationCleanBackOp()) {
                    AppUtils.collapseStatusBar(NotificationCleanService.this);
                    Activity activity = ActivityUtils3.getTopActivity();
                    if (activity instanceof NotificationGuideActivity
                        || activity instanceof NotifyCleanDetailActivity) return RETURN_NOT_STICKY;

                    Intent i = new Intent();
                    i.putExtra("notification", 14);
                    LaunchHelper.startNavigationActivity(NotificationCleanService.this,
                            i);
                }
                else {
                    resetNotificationState();
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("notificationClean")
                    .setPosition("quickClean")
                    .setPageName("notiQuickClean").sendNow().build());
            }
            else if (ACTION_LIST.equals(action)) {
                // Unlike the clean action, the click is logged before the top-screen check, and
                // the navigation screen is opened with extra 3.
                AppUtils.collapseStatusBar(NotificationCleanService.this);
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                        .setType("notificationClean")
                        .setPosition("notificationClean")
                        .setPageName("notiQuickClean").sendNow().build());
                Activity activity = ActivityUtils3.getTopActivity();
                if (activity instanceof NotificationGuideActivity
                        || activity instanceof NotifyCleanDetailActivity) return RETURN_NOT_STICKY;
                Intent i = new Intent();
                i.putExtra("notification", 3);
                LaunchHelper.startNavigationActivity(NotificationCleanService.this, i);
            }
        }
        // Reports the service as alive only when that keep-alive feature is enabled.
        if (KeepAliveManager.isFeatureEnabled("ActivateNotification"))
            KeepAliveManager.notifyAlive("ActivateNotification");

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Clearing both connection flags makes the next post run a full pass again. The manager's
        // resources are also released for this service.
        listenerConnected = false;
        NotificationCleanManager.getInstance().setListenerConnected(false);
        NotificationCleanManager.getInstance().releaseResources(this);
        return super.onUnbind(intent);
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEventMainThread(NotificationUpdateEvent event) {
        // Replays the update action through onStartCommand, where its only effects are setting
        // serviceRunning and the keep-alive step.
        Intent intent = new Intent(NotificationCleanService.ACTION_UPDATE);
        onStartCommand(intent, 0, 0);
    }

}
