/*
 * Fetches the remote global config, copies its values into the app's settings stores, then signals
 * that loading has ended. load, refresh and fetchConfig all end in the same request. When the
 * response succeeds with data, its callback applies the switch values, scan paths, bottom tabs,
 * notification whitelist and color matrix. The callback then reports the outcome to ApiStatistics
 * and calls onConfigDone. onConfigDone applies the saved color matrix, sets configLoaded and posts
 * a ConfigFinishedEvent on the default EventBus, on success and failure alike.
 */
package com.app.core;

import android.util.Log;

import com.zenretec.data.http.model.ConfigEntity;
import com.zenretec.data.http.model.SwitchNewEntity;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.HttpServiceFactory;
import com.zenretec.library.http.bean.Response;
import com.zenretec.out.util.AutoCleanGate;

import org.greenrobot.eventbus.EventBus;

public class StartupConfigLoader {

    /**
     * Set when a request ends and never cleared here. True means a request finished, not that it
     * succeeded, and refresh leaves it true.
     */
    public static boolean configLoaded;
    /**
     * Only the first load call sends the fetch to BackgroundExecutor; every later call fetches on
     * the caller's thread.
     */
    public static boolean firstLaunch = true;

    /**
     * firstLaunch is cleared right after the task is queued, not when it runs. A second load soon
     * after the first still starts its own fetch, so two requests can be in flight, and each one's
     * callback ends in onConfigDone.
     */
    public static void load() {
        if (firstLaunch) {
            BackgroundExecutor.runOnBackground(() -> {
                Log.i("StartupConfig", "initStartupConfigNew: " + DeviceInfo3.getUid());
                fetchConfig();
            });
            firstLaunch = false;
        } else {
            fetchConfig();
        }
    }

    /**
     * Same as any load after the first: a direct fetch, with no uid log line.
     */
    public static void refresh() {
        fetchConfig();
    }

    /**
     * The request is handed to enqueue, and req_start is reported after enqueue returns. Both
     * callback paths end in onConfigDone, so listeners are told about failures as well as
     * successes.
     */
    private static void fetchConfig() {
        ApiProvider.getApi()
                .getConfig()
                .enqueue(new ResponseCallback<Response<ConfigEntity>>() {
                    @Override
                    public void onResponse(
                            Call<Response<ConfigEntity>> call,
                            Response<ConfigEntity> response
                    ) {
                        // HttpServiceFactory.isSuccess decides success. A successful response
                        // whose data is null changes no settings but is still reported as req_suc.
                        if (HttpServiceFactory.isSuccess(response)) {
                            ConfigEntity config = response.getData();
                            if (config != null) {
                                SwitchNewEntity switchList = config.getSwitchList();

                                // When switchList is null, none of the setters below runs, but
                                // clean root paths, tabs, whitelist and matrix are still handled.
                                if (switchList != null) {
                                    AppLockSettings.saveValue(
                                        "key_switch_auto_clean_ad_times", switchList.timesAutoCleanAd
                                    );
                                    // Values go to several stores, including AppLockSettings,
                                    // NetworkUtils, AutoCleanGate, HomeDetainDialogManager,
                                    // RamCleanSettings and WidgetHelper. Each setter is called
                                    // once per successful response that carries a switch list.
                                    AppLockSettings.setAutoCleanGap(switchList.autoCleanGap);
                                    AppLockSettings.setAutoCleanWithAggregation(switchList.autoCleanWithAggregation);
                                    AppLockSettings.setAutoCleanNewOpenDays(switchList.autoCleanNewOpenDays);
                                    AutoCleanGate.CleanBannerConfig.setCloudSwitch(
                                        switchList.switchAutoCleanBanner
                                    );
                                    AutoCleanGate.CleanBannerConfig.setDisplayTimesLimit(
                                        switchList.autoCleanBannerShowTimes
                                    );
                                    AutoCleanGate.CleanBannerConfig.setIntervalDays(
                                        switchList.autoCleanBannerInterDays
                                    );
                                    NetworkUtils.setSwitchAutoStartApp(switchList.switchAutoStartAPP);
                                    NetworkUtils.setSwitchWifiShow(switchList.switchWiFiShow);
                                    NetworkUtils.setDurationHomeStayFunction(
                                        switchList.homePageStayCleanPopSeconds
                                    );
                                    NetworkUtils.setCloudHomeStayFunction(switchList.homePageSwitchStayCleanPop);
                                    NetworkUtils.setCleanNotifyShowGap(switchList.cleanNotifyShowGap);
                                    NetworkUtils.setCleanNotifyFinishGap(
                                        switchList.cleanNotifyFinishGap
                                    );
                                    NetworkUtils.setCleanNotifyMinSize(switchList.cleanNotifyMinSize);
                                    NetworkUtils.setCleanInBgIntervalHours(switchList.hoursAutoScan);
                                    // These two integer switches become booleans by comparing with
                                    // 1, so 1 enables and 0, 2 or any other value disables. Every
                                    // other field is passed on as the server sent it.
                                    AppLockSettings.setChargingOpEnabled(switchList.switchChargingOp == 1);
                                    AppLockSettings.setChargingOpActiveDays(switchList.activeDaysChargingOp);
                                    AppLockSettings.setUninstallCleanPopEnabled(switchList.uninstallSwitchCleanPop == 1);
                                    NetworkUtils.setCleanWechatTipSize(switchList.cleanWechatTipSize);
                                    NetworkUtils.setCleanResultDetainSize(
                                        switchList.cleanResultDetainSize
                                    );
                                    NetworkUtils.setDaemonRemoteSwitch(switchList.processAlive);
                                    NetworkUtils.setNaticationTime(switchList.notificationTime);
                                    NetworkUtils.setNotificationInterval(switchList.notificationInterval);
                                    NetworkUtils.setNotificationCleanBackOp(
                                        switchList.notificationCleanBackOP
                                    );
                                    HomeDetainDialogManager.setHomeDetainSwitch(
                                        switchList.homepageSwitchFuncPopUp
                                    );
                                    HomeDetainDialogManager.setDialogShowTimesLimit(
                                        switchList.retainDialogShowLimit
                                    );
                                    AppLockSettings.setEnableAppList(switchList.enableAppList);
                                    RamCleanSettings.setCleanInterval(switchList.intervalCleanRam);
                                    AppLockSettings.setChargingOpCleanInstallApk(
                                        switchList.chargingOPSwitchCleanInstallApk
                                    );
                                    AppLockSettings.setChargingOpWifiCheckPop(
                                        switchList.chargingOPSwitchWifiCheckPop
                                    );
                                    NetworkUtils.setScanCoreThreadSize(
                                        switchList.scanCoreThreadPoolSize
                                    );
                                    AppLockSettings.setAutoCleanGuideSwitch(switchList.switchAutoCleanGuide);
                                    NetworkUtils.setCloudIntervalHomeTopRecommend(
                                        switchList.homeTopRecommendInterval
                                    );
                                    NetworkUtils.setCloudHomeTopRecommend(
                                        switchList.homeTopRecommendSwitch
                                    );
                                    NetworkUtils.setCloudIntervalDeepCleanRecommend(
                                        switchList.deepCleanTopRecommendInterval
                                    );
                                    NetworkUtils.setDelAlbumPath(switchList.pictureRecoveryDir);
                                    AppLockSettings.setPictureCleanSwitch(switchList.switchPictureClean);
                                    NetworkUtils.setCloudDesktopWidget(switchList.switchDesktopTool);
                                    NetworkUtils.setSwitchShowWallpaper(switchList.wallPapper);
                                    NetworkUtils.setWallpaperIntervalDays(switchList.wallPapperTime);
                                    // These six switches share one setter and are told apart only
                                    // by their key string, so a key must match whatever reads it
                                    // back.
                                    NetworkUtils.setSwitchValue(
                                        "ActivateJobScheduler", switchList.switchAliveJobScheduler
                                    );
                                    NetworkUtils.setSwitchValue(
                                        "ActivateWorkManager", switchList.switchAliveWorkManager
                                    );
                                    NetworkUtils.setSwitchValue(
                                        "ActivateAlarmManager", switchList.switchAliveAlarmManager
                                    );
                                    NetworkUtils.setSwitchValue(
                                        "ActivateAccountSync", switchList.switchAliveAccountSync
                                    );
                                    NetworkUtils.setSwitchValue(
                                        "ActivateNotification", switchList.switchAliveNotification
                                    );
                                    NetworkUtils.setSwitchValue(
                                        "ActivateSystemReceivers", switchList.switchAliveSystemReceivers
                                    );
                                    NetworkUtils.setSpeedOnRedTip(switchList.redTipSpeedOn);
                                    NetworkUtils.setDeepCleanRedTip(switchList.redTipDeepClean);
                                    NetworkUtils.setWechatRedTip(switchList.redTipWeChat);
                                    NetworkUtils.setVideoCleanRedTip(switchList.redTipVideoClean);
                                    NetworkUtils.setVirusCleanRedTip(switchList.redTipVirusClean);
                                    NetworkUtils.setPicCleanRedTip(switchList.redTipPicClean);
                                    NetworkUtils.setSwitchFunctionDetain(
                                        switchList.switchFunctionDetain
                                    );
                                    NetworkUtils.setSpeedCheckFile(switchList.speedCheckFile);
                                    NetworkUtils.setSwitchAppCoolScanResultPage(
                                        switchList.switchCoolResultShow
                                    );
                                    NetworkUtils.setSwitchUseEmptyChannel(
                                        switchList.switchUseEmptyChannel
                                    );
                                    WidgetHelper.setWidgetSwitch(switchList.switchSmallAssembly);
                                    NetworkUtils.setProtectionGuideAb(switchList.switchTwoStart);
                                }

                                // getCleanRootPath is null-checked once and then called again for
                                // each path list.
                                if (config.getCleanRootPath() != null) {
                                    MediaScanPaths.setWeixinScanPaths(
                                        config.getCleanRootPath().wxPicturePaths
                                    );
                                    MediaScanPaths.setScreenShotsScanPaths(
                                        config.getCleanRootPath().screenShotsPicturesPaths
                                    );
                                }

                                // These three calls run whenever data is present, and the values
                                // they pass are not null-checked.
                                BottomTabConfigManager.getInstance().saveTabs(config.getBottomTabConfig());
                                NetworkUtils.addNotificationCleanWhitelist(
                                    config.getNotification()
                                );
                                ColorMatrixStorage.saveMatrixEntity(config.getMatrix());
                            }
                            ApiStatistics.report("api_get_global_config", "req_suc");
                        } else {
                            // A null response is reported with code 0 and an empty message;
                            // otherwise the server's code and message are sent with req_fail.
                            ApiStatistics.reportWithData("api_get_global_config",
                                    ResponseJson.toJson("req_fail",
                                            response == null ? 0L : response.getCode(),
                                            response == null ? "" : response.getMessage())
                            );
                        }
                        // Runs after both the success and the failure branch, so configLoaded is
                        // set and the event is posted even when no setting changed.
                        onConfigDone();
                    }

                    @Override
                    public void onFailure(
                            Call<Response<ConfigEntity>> call,
                            Throwable throwable
                    ) {
                        // After the parent class handles the failure, the same completion step
                        // runs as after a response.
                        super.onFailure(call, throwable);
                        onConfigDone();
                    }
                });
        ApiStatistics.report("api_get_global_config", "req_start");
    }

    /**
     * Package-visible entry to the completion step, used by both callback paths.
     */
    static void onConfigDone() {
        notifyConfigLoaded();
    }

    /**
     * On a successful response, applySavedMatrix runs after saveMatrixEntity, so a new matrix
     * takes effect at once. After a failure, whatever ColorMatrixStorage already held is applied.
     * The flag is set before the event is posted, so a subscriber reading configLoaded finds it
     * already set.
     */
    private static void notifyConfigLoaded() {
        ColorMatrixStorage.applySavedMatrix();
        configLoaded = true;
        EventBus.getDefault().post(new ConfigFinishedEvent());
    }
}
