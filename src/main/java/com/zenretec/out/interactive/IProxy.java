/*
 * Declares what the out module asks of its host app. Some methods query app and device state, such
 * as the foreground app, running and created activities, charging, storage permission and
 * notification settings. The rest open host screens and cleanup flows from a given Activity, with
 * two overloads of openMain, one taking an Intent.
 */
package com.zenretec.out.interactive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public interface IProxy {

    boolean wallpaperInShow();

    void showNativeExpressAdContainer(FrameLayout adContainer, Activity activity, String key);


    Class getCoreServiceClz();

    boolean inUninstallFunc();

    boolean isQQInstall();

    void applyOverlays(Activity activity);

    List<Activity> getCreatedActivities();

    /**
     * Takes a Context although the parameter is named activity, so callers without an Activity can
     * use it.
     */
    boolean checkStoragePermission(Context activity);

    boolean isPowerCharging();

    void openPatchClean(Activity a);

    void openAutoCleanSettingActivity(Activity activity);

    void openChargingSettingActivity(Activity activity);

    void openWifiSettingActivity(Activity activity);

    void openPicSettingActivity(Activity a);

    void openTimingCleanReport(Activity activity);

    void openInstallSettingActivity(Activity activity);

    void openUninstallSettingActivity(Activity activity);

    void openFloatWindowSetActivity(Activity activity);

    void openCamouflageGuideActivity(Activity a);

    void openNotification(Activity a);

    boolean canSendNotification(Context context);

    boolean isNotificationEnabled(Context context);

    boolean currentTopActDisallowCP();

    void openMain(Activity a, Intent intent);

    void openMain(Activity a);

    void openTemperatureActivity(Activity a);

    void openBatteryActivity(Activity a);

    boolean isVisibleApp();

    List<Activity> getRunningActivities();

    /**
     * Looks up an int by key; getHomeNotifyKey returns a String key.
     */
    int getHomeNotifyValue(String key);

    String getHomeNotifyKey();

    void openClean(Activity a);

    void openWifiScan(Activity a);

    void openSuperPower(Activity a);

    void openVirusKill(Activity a);

    void openPrivacyLeakageRiskScan(Activity a);

    void startUsageAccessSettings(FragmentActivity activity);

    void openSpeedActivity(FragmentActivity activity);

    void openCamouflageSetting(Activity a);

    void openPicClean(Activity a, boolean openPortrait);

    void startScanRubbish();
}
