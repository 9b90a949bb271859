package com.app.core;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.galdetix.epermission.EPermission;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zenretec.library.http.HttpServiceFactory;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Static setup steps for analytics, DNS, HTTP, permissions and policy-gated services; each one is
 * called on its own.
 */
public class AppInitializer {

    private static boolean initialized = false;

    public static void initWlbStatistics(Application app) {
        // Analytics
        WlbConfigure.setDebugEnable(false);
        WlbConfigure.submitPolicyGrantResult(true);
        WlbConfigure.setMainChannel(AppHolder.resolveChannel());
        WlbConfigure.setProcessMonitorEnable(true);

        WlbConfigure.setCheckVirtualApkEnable(false);
        WlbConfigure.setCheatInstallApkDataEnable(false);
        WlbConfigure.setAppArriveIntervalHours(2);

        Set<String> clsSet = new HashSet<>();
        // Empty set, so no activity is excluded from tracking.
        WlbConfigure.setActivityBlackList(clsSet);

        //判断权限
        WlbConfigure.setCheckPermissionBeforeCreateUid(false);

        WlbStatistic.init(app);
        // From now on the app's analytics events go to its log client.
        StatisticSpec.setSender(event -> {
            EventBuilder builder = new EventBuilder(ClientRegistry.initCachedClient(app), event.getActionId())
                    .setType(event.getType()).setPageName(event.getPageName()).setPosition(event.getPosition())
                    .setRequestType(event.getRequestType()).setColumn1(event.getColumn1())
                    .setColumn2(event.getColumn2()).putAllExtras(event.getExtend());
            if (event.isSendNow()) {
                builder.sendNow();
            } else {
                builder.send();
            }
        });

        //记录UID
        DeviceInfo3.getUid();
    }

    /**
     * Sends the three widget broadcasts.
     */
    public static void runDeferredInit() {
        initG53Services();
    }

    public static void presetDnsHosts() {
        // Pre-resolution of the API host is set only while HttpDnsManager is not yet initialized,
        // and only if a service is returned.
        if (!HttpDnsManager.isInitialized()) {
            HttpDnsService dnsService = HttpDnsManager.getService();
                if (dnsService != null) {
                    ArrayList<String> domains = new ArrayList<>(1);
                    domains.add(ServerUrls2.getApiHost());
                    dnsService.setPreResolveHosts(domains);
                }
        }
    }
    public static void configureHttp() {
        HttpServiceFactory.setDebugMode(false);
    }

    public static void initPermissions(Application app) {
        if (app == null) {
            return;
        }
        EPermission.setDebug(false);
        EPermission.setStatistic(false);
        //判断不兼容 是否支持权限判断
        CompatibilityChecker.setEnabled(false);
        EPermission.init(app);
    }

    public static void initSecurity(Application app) {
        SpUtils.init(app);
    }

    public static void startPolicyDependents(Application app) {
        // Runs only once "key_policy_dialog_shown" is stored as true; it defaults to false.
        boolean hasAgreed = SharedPrefs2.get("key_policy_dialog_shown", Boolean.FALSE);
        if (hasAgreed) {
            PolicyGrantedInitializer.Companion.init(app);
        }
    }

    public static void initIdleTasks(Application app) {
        // Same policy flag as startPolicyDependents; nothing here runs before it is true.
        boolean hasAgreed = SharedPrefs2.get("key_policy_dialog_shown", Boolean.FALSE);
        if (hasAgreed) {
            if (PackageWhitelist.isEnabled()) {
                // runFpInit runs on a background thread, and only when PackageWhitelist is
                // enabled.
                BackgroundExecutor.runOnBackground(() -> runFpInit());
            }
            AccountManager2.getInstance().ensureInit();

            // queueIdle returns false, so the handler fires once. It then hands the work to a
            // background thread instead of spending main-thread idle time on it.
            if (PackageWhitelist.isEnabled()) {
                // 主线程空闲时再在后台执行剩余的初始化
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    private static void runIdleTasks(Application app) {
                        InstalledAppManager.getInstance().getFilteredApps(true);
                        // Umeng is initialized with AppContextHolder's context rather than app.
                        initUmeng(AppContextHolder.getContext());
                        BatteryMonitor.getInstance().register(app);
                        KeepAliveManager.registerAliveReceiver();
                        runDeferredInit();
                    }

                    @Override
                    public boolean queueIdle() {
                        BackgroundExecutor.runOnBackground(() -> runIdleTasks(app));
                        return false;
                    }
                });
            }
        }
    }

    public static void initUmeng(Context context) {
        UMConfigure.init(context, AppConfig.UMENG_KEY, AppHolder.resolveChannel(), UMConfigure.DEVICE_TYPE_PHONE, AppConfig.UMENG_SECRET);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        UMConfigure.setLogEnabled(false);
    }

    private static void runFpInit() {

        KeepAliveManager.applyAliveConfig();

    }

    private static void initG53Services() {
        WidgetHelper.sendCpuCleanBroadcast();
        WidgetHelper.sendSpeedUpBroadcast();
        WidgetHelper.sendDiskBroadcast();
    }
}
