/*
 * Process-wide facade that forwards calls to up to four collaborators injected through setters: a
 * general proxy for feature queries and screen openers, a lifecycle listener for activity
 * callbacks, an ad proxy and a data proxy. Each forwarding method checks its collaborator for null
 * first. Until the matching setter runs, calls do nothing and queries return a fallback: false for
 * booleans, 0 for the int value, an empty string for the key and null for lists and the class. A
 * setter can be called again to replace its collaborator, and passing null switches that group
 * back to fallbacks.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.zenretec.out.interactive.IAdProxy;
import com.zenretec.out.interactive.IDataProxy;
import com.zenretec.out.interactive.IProxy;

import java.util.List;

public class AppProxyManager {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static AppProxyManager INSTANCE;
    /**
     * Backs every query and opener below except the lifecycle forwarders,
     * showCleaningAdOnChargingDestroy and getDataProxy; null until setProxy runs.
     */
    private IProxy proxy;
    /**
     * Receives every forwardActivity* call; while it is null, lifecycle events are discarded
     * rather than queued, so events sent before setListener are lost.
     */
    private ActivityLifecycleAdapter listener;
    /**
     * Used only by showCleaningAdOnChargingDestroy.
     */
    private IAdProxy adProxy;
    /**
     * Stored only to be handed out by getDataProxy; this class makes no calls on it.
     */
    private IDataProxy dataProxy;

    /**
     * Private so that getInstance is the single way to obtain the manager.
     */
    private AppProxyManager() {
    }

    /**
     * Double-checked creation: the unlocked test skips the monitor once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static AppProxyManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AppProxyManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppProxyManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns 0 without a proxy, which callers cannot tell apart from a real 0 reported by the
     * proxy.
     */
    public int getHomeNotifyValue(String key) {
        return proxy == null ? 0 : proxy.getHomeNotifyValue(key);
    }

    public void applyOverlays(Activity activity) {
        if (proxy != null) {
            proxy.applyOverlays(activity);
        }
    }

    public boolean canSendNotification(Context context) {
        return proxy != null && proxy.canSendNotification(context);
    }

    public boolean checkStoragePermission(Context context) {
        return proxy != null && proxy.checkStoragePermission(context);
    }

    public boolean isCurrentTopActDisallowCP() {
        return proxy != null && proxy.currentTopActDisallowCP();
    }

    /**
     * Null, not an empty list, when no proxy is set, so callers must check before iterating;
     * getRunningActivities and getCoreServiceClass behave the same way.
     */
    public List<Activity> getCreatedActivities() {
        return proxy == null ? null : proxy.getCreatedActivities();
    }

    public Class getCoreServiceClass() {
        return proxy == null ? null : proxy.getCoreServiceClz();
    }

    public IDataProxy getDataProxy() {
        return dataProxy;
    }

    /**
     * Falls back to an empty string rather than null, unlike the list and class getters.
     */
    public String getHomeNotifyKey() {
        return proxy == null ? "" : proxy.getHomeNotifyKey();
    }

    public List<Activity> getRunningActivities() {
        return proxy == null ? null : proxy.getRunningActivities();
    }

    public boolean isInUninstallFunc() {
        return proxy != null && proxy.inUninstallFunc();
    }

    public boolean isNotificationEnabled(Context context) {
        return proxy != null && proxy.isNotificationEnabled(context);
    }

    /**
     * Replaces any earlier proxy; calls made before this point were no-ops and are not replayed.
     */
    public void setProxy(IProxy proxy) {
        this.proxy = proxy;
    }

    public boolean isPowerCharging() {
        return proxy != null && proxy.isPowerCharging();
    }

    public boolean isQQInstalled() {
        return proxy != null && proxy.isQQInstall();
    }

    /**
     * Every forwardActivity* method follows one pattern: if a listener is set, pass the activity
     * to the listener callback of the same name, otherwise do nothing. The caller decides when
     * each fires; this class only relays.
     */
    public void forwardActivityPostCreated(Activity activity) {
        if (listener != null) {
            listener.onActivityPostCreated(activity);
        }
    }

    public boolean isVisibleApp() {
        return proxy != null && proxy.isVisibleApp();
    }

    public void forwardActivityPreStarted(Activity activity) {
        if (listener != null) {
            listener.onActivityPreStarted(activity);
        }
    }

    public void forwardActivityPostPaused(Activity activity) {
        if (listener != null) {
            listener.onActivityPostPaused(activity);
        }
    }

    public void forwardActivityPreResumed(Activity activity) {
        if (listener != null) {
            listener.onActivityPreResumed(activity);
        }
    }

    public void forwardActivityPostStarted(Activity activity) {
        if (listener != null) {
            listener.onActivityPostStarted(activity);
        }
    }

    public void forwardActivityPrePaused(Activity activity) {
        if (listener != null) {
            listener.onActivityPrePaused(activity);
        }
    }

    public void forwardActivityPostResumed(Activity activity) {
        if (listener != null) {
            listener.onActivityPostResumed(activity);
        }
    }

    public void forwardActivityPreCreated(Activity activity) {
        if (listener != null) {
            listener.onActivityPreCreated(activity);
        }
    }

    public void forwardActivityPreStopped(Activity activity) {
        if (listener != null) {
            listener.onActivityPreStopped(activity);
        }
    }

    public void forwardActivityPostStopped(Activity activity) {
        if (listener != null) {
            listener.onActivityPostStopped(activity);
        }
    }

    public void forwardActivityPostSaveInstanceState(Activity activity) {
        if (listener != null) {
            listener.onActivityPostSaveInstanceState(activity);
        }
    }

    public void forwardActivityPreSaveInstanceState(Activity activity) {
        if (listener != null) {
            listener.onActivityPreSaveInstanceState(activity);
        }
    }

    public void forwardActivityPostDestroyed(Activity activity) {
        if (listener != null) {
            listener.onActivityPostDestroyed(activity);
        }
    }

    public void forwardActivityPreDestroyed(Activity activity) {
        if (listener != null) {
            listener.onActivityPreDestroyed(activity);
        }
    }

    public void openMain(Activity activity) {
        if (proxy != null) {
            proxy.openMain(activity);
        }
    }

    public void openBatteryActivity(Activity activity) {
        if (proxy != null) {
            proxy.openBatteryActivity(activity);
        }
    }

    /**
     * First-visible and last-gone are relayed like the other events, and the decision about when
     * they fire lies with the caller.
     */
    public void forwardActivityFirstVisible(Activity activity) {
        if (listener != null) {
            listener.onActivityFirstVisible(activity);
        }
    }

    public void forwardActivityLastGone(Activity activity) {
        if (listener != null) {
            listener.onActivityLastGone(activity);
        }
    }

    public void openAutoCleanSettingActivity(Activity activity) {
        if (proxy != null) {
            proxy.openAutoCleanSettingActivity(activity);
        }
    }

    public void openCamouflageGuideActivity(Activity activity) {
        if (proxy != null) {
            proxy.openCamouflageGuideActivity(activity);
        }
    }

    public void openCamouflageSetting(Activity activity) {
        if (proxy != null) {
            proxy.openCamouflageSetting(activity);
        }
    }

    public void openClean(Activity activity) {
        if (proxy != null) {
            proxy.openClean(activity);
        }
    }

    public void openChargingSettingActivity(Activity activity) {
        if (proxy != null) {
            proxy.openChargingSettingActivity(activity);
        }
    }

    public void openFloatWindowSetActivity(Activity activity) {
        if (proxy != null) {
            proxy.openFloatWindowSetActivity(activity);
        }
    }

    public void openInstallSettingActivity(Activity activity) {
        if (proxy != null) {
            proxy.openInstallSettingActivity(activity);
        }
    }

    public void openPicClean(Activity activity, boolean flag) {
        if (proxy != null) {
            proxy.openPicClean(activity, flag);
        }
    }

    public void openNotification(Activity activity) {
        if (proxy != null) {
            proxy.openNotification(activity);
        }
    }

    /**
     * Uses the two-argument openMain overload on the proxy and passes the intent through
     * unchanged.
     */
    public void openMainWithIntent(Activity activity, Intent intent) {
        if (proxy != null) {
            proxy.openMain(activity, intent);
        }
    }

    public void openPatchClean(Activity activity) {
        if (proxy != null) {
            proxy.openPatchClean(activity);
        }
    }


    public void openPicSettingActivity(Activity activity) {
        if (proxy != null) {
            proxy.openPicSettingActivity(activity);
        }
    }

    /**
     * Takes a FragmentActivity rather than a plain Activity, as does startUsageAccessSettings,
     * matching what the proxy method accepts.
     */
    public void openSpeedActivity(FragmentActivity activity) {
        if (proxy != null) {
            proxy.openSpeedActivity(activity);
        }
    }

    public void openSuperPower(Activity activity) {
        if (proxy != null) {
            proxy.openSuperPower(activity);
        }
    }

    public void openTemperatureActivity(Activity activity) {
        if (proxy != null) {
            proxy.openTemperatureActivity(activity);
        }
    }

    public void openTimingCleanReport(Activity activity) {
        if (proxy != null) {
            proxy.openTimingCleanReport(activity);
        }
    }

    public void openUninstallSettingActivity(Activity activity) {
        if (proxy != null) {
            proxy.openUninstallSettingActivity(activity);
        }
    }

    public void openVirusKill(Activity activity) {
        if (proxy != null) {
            proxy.openVirusKill(activity);
        }
    }

    public void openWifiScan(Activity activity) {
        if (proxy != null) {
            proxy.openWifiScan(activity);
        }
    }

    public void openWifiSettingActivity(Activity activity) {
        if (proxy != null) {
            proxy.openWifiSettingActivity(activity);
        }
    }

    /**
     * Follows the same replace-or-clear rule as setProxy, here for lifecycle forwarding.
     */
    public void setListener(ActivityLifecycleAdapter listener) {
        this.listener = listener;
    }

    public void setAdProxy(IAdProxy adProxy) {
        this.adProxy = adProxy;
    }

    /**
     * Goes to the ad proxy, not the general proxy, so it stays silent when only setProxy has been
     * called.
     */
    public void showCleaningAdOnChargingDestroy(Activity activity) {
        if (adProxy != null) {
            adProxy.showCleaningAdOnChargingDestroy(activity);
        }
    }

    /**
     * The stored value, null included, is what getDataProxy returns.
     */
    public void setDataProxy(IDataProxy dataProxy) {
        this.dataProxy = dataProxy;
    }

    /**
     * This ad call goes through the general proxy rather than adProxy, so setAdProxy alone does
     * not enable it; container, activity and id are passed through unchanged.
     */
    public void showNativeExpressAdContainer(FrameLayout container, Activity activity, String adId) {
        if (proxy != null) {
            proxy.showNativeExpressAdContainer(container, activity, adId);
        }
    }

    public void startScanRubbish() {
        if (proxy != null) {
            proxy.startScanRubbish();
        }
    }

    public void openPrivacyLeakageRiskScan(Activity activity) {
        if (proxy != null) {
            proxy.openPrivacyLeakageRiskScan(activity);
        }
    }

    public void startUsageAccessSettings(FragmentActivity requiredActivity) {
        if (proxy != null) {
            proxy.startUsageAccessSettings(requiredActivity);
        }
    }

    /**
     * Like every boolean query here, returns false when no proxy is set, so to callers "not set"
     * and "not shown" look the same.
     */
    public boolean isWallpaperInShow() {
        return proxy != null && proxy.wallpaperInShow();
    }
}
