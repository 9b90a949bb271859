package com.app.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zenretec.ui.notifyclean.NotificationCleanService;
import com.zenretec.ui.notifyclean.NotificationGuideActivity;
import com.zenretec.ui.notifyclean.NotificationInfo;
import com.zenretec.ui.notifyclean.NotifyCleanDetailActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds the notifications the notification-clean service has taken off the status bar, newest
 * first, until the user opens or clears them, and shows the floating banner that offers to clean
 * them. Packages the user excluded ("never intercept") are not kept. All list access is
 * synchronized on the manager.
 */
public class NotificationCleanManager {

    private static final NotificationCleanManager INSTANCE = new NotificationCleanManager();

    private final ArrayList<NotificationInfo> notifications = new ArrayList<>();
    /** The batch removed by the last clean. */
    private final ArrayList<NotificationInfo> cleaned = new ArrayList<>();
    /** The list a running clean works through. */
    private final ArrayList<NotificationInfo> pending = new ArrayList<>();
    private final Set<String> blacklist = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean cleaning;
    private boolean listenerConnected;
    private NotificationFloatWindow floatWindow;

    private NotificationCleanManager() {
    }

    public static NotificationCleanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Notification listeners exist from Android 4.3 (API 18).
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isAvailable() {
        return isSupported();
    }

    /**
     * True when the user has granted this app notification access.
     */
    public static boolean isNotificationAccessEnabled() {
        return isSupported() && AppUtils.isNotificationListenerEnabled();
    }

    /**
     * True when notifications may be intercepted: the feature is supported and access is granted.
     */
    public static boolean isResidentNotificationEnabled() {
        return isNotificationAccessEnabled();
    }

    /**
     * Opens the clean list (entranceType as NotifyCleanDetailActivity takes it; autoClean clears
     * at once) when access is granted and cleaning is on, else the access guide.
     */
    public static void startClean(Context context, int entranceType, boolean autoClean) {
        if (context == null) {
            return;
        }
        if (isNotificationAccessEnabled() && CleanPrefs.isEnableCleanNotification()) {
            NotifyCleanDetailActivity.start(context, entranceType, autoClean);
        } else {
            NotificationGuideActivity.start(context);
        }
    }

    /**
     * Loads the packages the user excluded from interception.
     */
    public synchronized void init() {
        blacklist.clear();
        Set<String> disabled = CleanPrefs.getDisableCleanPackages(new HashSet<String>());
        if (disabled != null) {
            blacklist.addAll(disabled);
        }
    }

    public synchronized ArrayList<NotificationInfo> getNotifications() {
        return new ArrayList<>(notifications);
    }

    /**
     * The notifications removed by the last clean.
     */
    public synchronized ArrayList<NotificationInfo> getCachedNotifications() {
        return new ArrayList<>(cleaned);
    }

    public synchronized int getCleanedCount() {
        return cleaned.size();
    }

    /**
     * Keeps a newly intercepted notification at the top of the list and shows the banner.
     */
    public void addNotification(NotificationInfo info) {
        synchronized (this) {
            if (info == null || blacklist.contains(info.pkg)) {
                return;
            }
            notifications.add(0, info);
        }
        showFloatWindow();
    }

    /**
     * Adds what a rescan of the status bar caught. The service cancels each notification it catches,
     * so those caught before are no longer in the status bar and stay kept here.
     */
    public synchronized void updateNotificationList(ArrayList<NotificationInfo> list) {
        if (list != null) {
            for (NotificationInfo info : list) {
                if (info != null && !blacklist.contains(info.pkg)) {
                    notifications.add(0, info);
                }
            }
        }
    }

    /**
     * Asks the service to rescan the status bar.
     */
    public void refresh() {
        NotificationCleanService.postRefreshEvent();
    }

    /**
     * Clears every kept notification; they become the last cleaned batch and are added to the
     * cleaned-notification total.
     */
    public synchronized void clearCachedNotifications() {
        cleaned.clear();
        cleaned.addAll(notifications);
        notifications.clear();
        pending.clear();
        if (!cleaned.isEmpty()) {
            CleanPrefs.addNotifyCleanCount(cleaned.size());
        }
    }

    public synchronized void clearNotificationFlags() {
        cleaning = false;
        pending.clear();
    }

    public synchronized void resetPendingList() {
        pending.clear();
        pending.addAll(notifications);
    }

    /**
     * Starting a clean clears the kept notifications (the clean page animates them away);
     * stopping only ends the state.
     */
    public void setCleaning(Context context, boolean isCleaning) {
        synchronized (this) {
            cleaning = isCleaning;
        }
        if (isCleaning) {
            clearCachedNotifications();
            dismissResidentNotification(context, false);
        }
    }

    public synchronized boolean isCleaning() {
        return cleaning;
    }

    /**
     * Turns notification cleaning on or off; turning it off drops the kept list and the banner.
     */
    public void updateCleanState(Context context, boolean enabled) {
        CleanPrefs.setEnableCleanNotification(enabled);
        if (!enabled) {
            synchronized (this) {
                notifications.clear();
                pending.clear();
            }
            dismissResidentNotification(context, false);
        }
    }

    /**
     * Stops intercepting the package and drops what is kept from it.
     */
    public synchronized void addToBlacklist(String pkg) {
        if (pkg == null) {
            return;
        }
        blacklist.add(pkg);
        Iterator<NotificationInfo> iterator = notifications.iterator();
        while (iterator.hasNext()) {
            NotificationInfo info = iterator.next();
            if (info == null || pkg.equals(info.pkg)) {
                iterator.remove();
            }
        }
    }

    /**
     * The user followed the link to the notification-clean settings; the banner is not needed.
     */
    public void onSettingGuideClicked() {
        dismissResidentNotification(AppContextHolder.getContext(), false);
    }

    public synchronized void setListenerConnected(boolean connected) {
        listenerConnected = connected;
    }

    public synchronized boolean isListenerConnected() {
        return listenerConnected;
    }

    /**
     * The listener is gone: the kept list and the banner go with it.
     */
    public void releaseResources(Context context) {
        synchronized (this) {
            notifications.clear();
            pending.clear();
            cleaning = false;
        }
        dismissResidentNotification(context, false);
    }

    /**
     * Removes the clean banner if it is showing.
     */
    public void dismissResidentNotification(Context context, boolean animate) {
        mainHandler.post(() -> {
            NotificationFloatWindow window = floatWindow;
            floatWindow = null;
            if (window != null) {
                try {
                    window.dismiss();
                } catch (RuntimeException ignored) {
                    // already removed by its own slide-out
                }
            }
        });
    }

    /**
     * Shows a fresh banner with the current count; without the overlay permission nothing shows.
     */
    private void showFloatWindow() {
        mainHandler.post(() -> {
            Context context = AppContextHolder.getContext();
            if (context == null || cleaning) {
                return;
            }
            NotificationFloatWindow old = floatWindow;
            floatWindow = null;
            try {
                if (old != null) {
                    old.dismiss();
                }
                floatWindow = NotificationFloatWindow.create(context);
            } catch (RuntimeException e) {
                Logger.w("NotificationCleanManager", "banner not shown: " + e.getMessage());
            }
        });
    }
}
