/*
 * Registers app-wide adapters with the AppProxyManager singleton: an IProxy for screen launches
 * and device or permission checks, an IAdProxy, an IDataProxy backed by CleanPrefs, and an
 * activity lifecycle listener that reports to ActivityAnalytics. The adapters hold no state of
 * their own. Every method reads a static helper or field, or starts a screen. Screen launches take
 * one of three routes: a direct startActivity with an explicit class, ActivityRouter with a
 * numeric route, or an empty Intent that carries a feature number under the "notification" extra
 * and is passed to LaunchHelper.startNavigationActivity.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.zenretec.os.CoreService;
import com.zenretec.os.daemon.wallpaper.WallpaperHelper;
import com.zenretec.out.interactive.IAdProxy;
import com.zenretec.out.interactive.IDataProxy;
import com.zenretec.out.interactive.IProxy;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.dumpclean.FloatWindowSetActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.lock.CamouflageGuideActivity;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.power.charging.ChargingSettingActivity;
import com.zenretec.ui.power.charging.PowerBroadcastReceiver;
import com.zenretec.ui.settings.AutoCleanSettingActivity;
import com.zenretec.ui.settings.SettingChildActivity;
import com.zenretec.ui.settings.WifiSettingActivity;

import ex.f.CPActivity;

import java.util.List;

public class ProxyRegistrar {
    /**
     * 向 AppProxyManager 注册功能代理、广告代理、数据代理和 Activity 生命周期监听
     */
    public static void registerProxies() {
        // The anonymous IProxy has no fields, so its methods keep no state between calls and
        // depend only on their arguments and the static helpers they call.
        AppProxyManager.getInstance().setProxy(new IProxy() {
            @Override
            public void applyOverlays(Activity activity) {
                AccessibilityUtils2.applyOverlays(activity);
            }

            @Override
            public boolean canSendNotification(Context context) {
                return NotificationChannels.canPostNotifications(context);
            }

            @Override
            public boolean checkStoragePermission(Context context) {
                return PermissionPrivacyHelper.isStoragePermissionEnabled(context);
            }

            @Override
            public boolean currentTopActDisallowCP() {
                // True only for three top-activity types, and subclasses of them also match
                // because instanceof is used. A null top activity fails every instanceof test and
                // gives false.
                Activity topActivity = ActivityUtils3.getTopActivity();
                return topActivity instanceof CPActivity
                        || topActivity instanceof NavigationActivity
                        || topActivity instanceof ChargingSettingActivity;
            }

            @Override
            public Class getCoreServiceClz() {
                // Returns the class object itself, not an instance, so callers can build an Intent
                // with it or compare types against it.
                return CoreService.class;
            }

            @Override
            public List<Activity> getCreatedActivities() {
                return AppContextHolder.getInstance().getCreatedActivities();
            }

            @Override
            public String getHomeNotifyKey() {
                // The same string is the extra key the open methods below use for feature numbers.
                return "notification";
            }

            @Override
            public int getHomeNotifyValue(String key) {
                // Unknown keys return 0. A null key throws NullPointerException, because a String
                // switch calls hashCode first.
                switch (key) {
                    // For example, "picture" gives 11, the number openPicClean puts under the
                    // "notification" extra. "deep" gives 20 and "video" gives 7.
                    case "wechat":
                        return 4;
                    case "picture":
                        return 11;
                    case "qq":
                        return 5;
                    case "deep":
                        return 20;
                    case "video":
                        return 7;
                    default:
                        return 0;
                }
            }

            @Override
            public List<Activity> getRunningActivities() {
                // Running activities come from ApplicationUtils, while created activities come
                // from AppContextHolder, so the two lists are produced by different helpers.
                return ApplicationUtils.getActivityList();
            }

            @Override
            public boolean inUninstallFunc() {
                // Reads the list through AppProxyManager rather than AppContextHolder. Returns
                // true only when the last entry is a HomeTabActivity and the name returned by
                // getTopActivityName exactly equals one of the two package-installer uninstall
                // screen names. An empty list returns false.
                List<Activity> createdActivities = AppProxyManager.getInstance().getCreatedActivities();
                if (!CollectionUtils.isEmpty(createdActivities)) {
                    if (createdActivities.get(createdActivities.size() - 1) instanceof HomeTabActivity) {
                        // The comparison uses full class names, so the returned value must be a
                        // fully qualified name to match, whatever the variable is called.
                        String simpleName = ApplicationUtils.getTopActivityName(AppContextHolder.getContext());
                        if ("com.android.packageinstaller.UninstallAppProgress".equals(simpleName) || "com.android.packageinstaller.UninstallerActivity".equals(simpleName)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean isNotificationEnabled(Context context) {
                return ActivityDismisser.isNotificationEnabled(context);
            }

            @Override
            public boolean isPowerCharging() {
                // Reads a static field directly, so the answer is whatever PowerBroadcastReceiver
                // last stored there.
                return PowerBroadcastReceiver.isCharging;
            }

            @Override
            public boolean isQQInstall() {
                return AppInstallChecker.isQQInstalled();
            }

            @Override
            public boolean isVisibleApp() {
                return ApplicationUtils.isAppVisible();
            }

            @Override
            public void openAutoCleanSettingActivity(Activity activity) {
                // A null activity starts nothing. The same guard appears in the camouflage guide
                // and charging settings launchers, while the other methods pass the activity on
                // unchecked.
                if (activity != null) {
                    activity.startActivity(new Intent(activity, AutoCleanSettingActivity.class));
                }
            }

            @Override
            public void openBatteryActivity(Activity activity) {
                // Route number 8 is passed with the default options, and the temperature and
                // timing report launchers below use 7 and 31.
                ActivityRouter.getInstance().openRouteDefault(activity, 8);
            }

            @Override
            public void openCamouflageGuideActivity(Activity activity) {
                if (activity != null) {
                    Intent intent = new Intent(activity, CamouflageGuideActivity.class);
                    intent.putExtra("key_type_pure_show", true);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void openCamouflageSetting(Activity activity) {
                // Passes 1 and 103 to startForResult, unlike the plain start calls used for pages
                // 2, 3 and 4.
                SettingChildActivity.startForResult(activity, 1, 103);
            }

            @Override
            public void openChargingSettingActivity(Activity activity) {
                if (activity != null) {
                    activity.startActivity(new Intent(activity, ChargingSettingActivity.class));
                }
            }

            @Override
            public void openClean(Activity activity) {
                // Unlike the openRouteDefault callers, this uses openRoute with route 5 and an
                // explicit -1 argument.
                ActivityRouter.getInstance().openRoute(activity, 5, -1);
            }

            @Override
            public void openFloatWindowSetActivity(Activity activity) {
                FloatWindowSetActivity.start(activity);
            }

            @Override
            public void openInstallSettingActivity(Activity activity) {
                // Uses page number 2 here, while uninstall settings use 3 and picture settings use
                // 4.
                SettingChildActivity.start(activity, 2);
            }

            @Override
            public void openMain(Activity activity, Intent intent) {
                LaunchHelper.startNavigationActivity(activity, intent);
            }

            @Override
            public void openMain(Activity activity) {
                Intent intent = new Intent();
                // The one-argument form sets tab_position to 0 itself, while the two-argument form
                // above forwards the caller's Intent as given.
                intent.putExtra("tab_position", 0);
                LaunchHelper.startNavigationActivity(activity, intent);
            }

            @Override
            public void openNotification(Activity activity) {
                ActivityDismisser.openNotificationSettings(activity);
            }

            @Override
            public void openPatchClean(Activity activity) {
                Intent intent = new Intent();
                // Sends feature number 22 under the "notification" extra, and the other launchers
                // of this shape use 11, 23, 10, 9, 13 and 21.
                intent.putExtra("notification", 22);
                LaunchHelper.startNavigationActivity(activity, intent);
            }

            @Override
            public void openPicClean(Activity activity, boolean redirectToSimilar) {
                Intent intent = new Intent();
                // REDIRECT_NONE is never sent for this extra.
                intent.putExtra(PicCleanActivity.EXTRA_KEY_REDIRECT,
                        redirectToSimilar ? PicCleanActivity.REDIRECT_SIMILAR : PicCleanActivity.REDIRECT_DETAIL);
                intent.putExtra("notification", 11);
                LaunchHelper.startNavigationActivity(activity, intent);
            }

            @Override
            public void openPicSettingActivity(Activity activity) {
                SettingChildActivity.start(activity, 4);
            }

            @Override
            public void openPrivacyLeakageRiskScan(Activity activity) {
                Intent intent = new Intent();
                intent.putExtra("notification", 23);
                LaunchHelper.startNavigationActivity(activity, intent);
            }

            @Override
            public void openSpeedActivity(FragmentActivity activity) {
                Intent intent = new Intent();
                intent.putExtra("notification", 10);
                LaunchHelper.startNavigationActivity(activity, intent);
            }

            @Override
            public void openSuperPower(Activity activity) {
                Intent intent = new Intent();
                intent.putExtra("notification", 9);
                LaunchHelper.startNavigationActivity(activity, intent);
            }

            @Override
            public void openTemperatureActivity(Activity activity) {
                ActivityRouter.getInstance().openRouteDefault(activity, 7);
            }

            @Override
            public void openTimingCleanReport(Activity activity) {
                // The activity argument is ignored, and the route starts from the application
                // context returned by AppContextHolder.
                ActivityRouter.getInstance().openRouteDefault(AppContextHolder.getContext(), 31);
            }

            @Override
            public void openUninstallSettingActivity(Activity activity) {
                SettingChildActivity.start(activity, 3);
            }

            @Override
            public void openVirusKill(Activity activity) {
                Intent intent = new Intent();
                intent.putExtra("notification", 13);
                LaunchHelper.startNavigationActivity(activity, intent);
            }

            @Override
            public void openWifiScan(Activity activity) {
                Intent intent = new Intent();
                intent.putExtra("notification", 21);
                LaunchHelper.startNavigationActivity(activity, intent);
            }

            @Override
            public void openWifiSettingActivity(Activity activity) {
                Intent intent = new Intent(AppContextHolder.getContext(), WifiSettingActivity.class);
                // The activity argument is not used either. Starting from the application context
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }

            @Override
            public void showNativeExpressAdContainer(FrameLayout frameLayout, Activity activity, String adId) {
            }

            @Override
            public void startScanRubbish() {
                // Takes no arguments and delegates entirely to PrivacyGate.start.
                PrivacyGate.start();
            }

            @Override
            public void startUsageAccessSettings(FragmentActivity fragmentActivity) {
                UsageAccessHelper.startUsageAccessSettings(fragmentActivity);
            }

            @Override
            public boolean wallpaperInShow() {
                // Reads WallpaperHelper's static flag directly, as isPowerCharging does with its
                // own flag.
                return WallpaperHelper.wallpaperShown;
            }
        });

        AppProxyManager.getInstance().setAdProxy(new IAdProxy() {
            @Override
            public void showCleaningAdOnChargingDestroy(Activity activity) {
            }
        });

        // Each data method forwards to one CleanPrefs call. getFirstLaunchWhenNewInstallOffset
        // reads getFirstLaunchWhenLaunchDays.
        AppProxyManager.getInstance().setDataProxy(new IDataProxy() {
            @Override
            public boolean cloudSwitchAutoStartAppOpen() {
                return CleanPrefs.isAutoStartAppEnabled();
            }

            @Override
            public long getCleanFinishTime() {
                return CleanPrefs.getCleanFinishTime();
            }

            @Override
            public int getFirstLaunchWhenNewInstallOffset() {
                return CleanPrefs.getFirstLaunchWhenLaunchDays();
            }

            @Override
            public void openDaemonLocalSwitch() {
                CleanPrefs.applyDaemonSwitch();
            }

            @Override
            public void updateCleanFinishTime() {
                CleanPrefs.recordCleanFinishTime();
            }
        });

        // Three callbacks forward the activity to ActivityAnalytics: post-resume, pre-pause and
        // pre-destroy, the last one through checkSingleActivity. Post-destroy has an empty body.
        AppProxyManager.getInstance().setListener(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityPostDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPostResumed(Activity activity) {
                ActivityAnalytics.onActivityResumed(activity);
            }

            @Override
            public void onActivityPrePaused(Activity activity) {
                ActivityAnalytics.onActivityPaused(activity);
            }

            @Override
            public void onActivityPreDestroyed(Activity activity) {
                ActivityAnalytics.checkSingleActivity(activity);
            }
        });
    }
}
