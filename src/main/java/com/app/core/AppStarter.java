/*
 * Wires the SDK up once per process from an Application, then runs the identifier setup that ends
 * by flagging the SDK as initialized. init stores the context, registers the activity tracker,
 * crash handler, client registry and receiver, and runs setupUid only in the main process.
 * setupUid may return early and re-enter through retrySetup: once after the OAID callback, and up
 * to three times on a 5-second delay while the phone-state permission and 15 seconds of foreground
 * time are both lacking. Its last step calls markInitialized, either at once or after one second.
 */
package com.app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.galdetix.bigdatalog.log2345.annotations.Nullable;
import com.galdetix.bigdatalog.log2345.internal.AppArriveReceiver;
import com.galdetix.bigdatalog.log2345.internal.higuard.OrientationUtils;

import java.util.concurrent.TimeUnit;

/**
 * 应用启动初始化工具类（Application、activity统一处理）.
 */
public class AppStarter {

    /**
     * Fixed when the class loads, so every caller in the process sees the same launch id: the load
     * time in milliseconds, as text.
     */
    public static final String launchId =
            String.valueOf(System.currentTimeMillis());
    /**
     * Counts the delayed retries in setupUid. It is never reset, so the cap of 3 holds for the
     * life of the process.
     */
    private static int retryCount = 0;
    private static final int RETRY_DELAY_SECONDS = 5;
    @Nullable
    private static ActivityTracker listener;
    /**
     * volatile, because markInitialized may run from a delayed task on WorkerThreadHelper while
     * isInitialized is read from other threads.
     */
    private static volatile boolean initialized;
    /**
     * Checked and requested as one set by requestPermissions, with request code 1.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String TAG = AppStarter.class.getSimpleName();
    @Nullable
    private static Context appContext;

    /**
     * 主进程中开始初始化.
     * @param application Application
     */
    private static void onInitStart(final Application application) {
        setupUid();
    }

    /**
     * 延迟重试.
     */
    static void retrySetup() {
        setupUid();
    }


    /**
     * 延迟后标记 SDK 已初始化
     */
    static void initAfterDelay() {
        markInitialized();
    }

    @Nullable
    public static ActivityTracker getListener() {
        return listener;
    }

    /**
     * 初始化入口.
     * @param application Application
     */
    public static void init(final Application application) {
        // appContext doubles as the run-once guard: a second call, or a call with a null
        // application, does nothing.
        if (application != null && appContext == null) {
            appContext = application;
            listener = new ActivityTracker();
            application.registerActivityLifecycleCallbacks(listener);
            // Replaces the process-wide default handler for uncaught exceptions.
            Thread.setDefaultUncaughtExceptionHandler(CrashRecoveryHandler.getInstance(application));
            ClientRegistry.initClient(application);
            AppArriveReceiver.register(application);
            // Only the main process sets up identifiers; other processes stop after the
            // registrations above.
            if (DebugConfig.isMainProcess(application)) {
                onInitStart(application);
            }
        }
    }
    /**
     * 标记 SDK 已初始化并执行提交
     */
    private static void markInitialized() {
        // The flag is set before the commits start, so anything that checks isInitialized during
        // startAllCommits already sees true.
        initialized = true;
        ClientRegistry.startAllCommits();
    }


    public static boolean isInitialized() {
        return initialized;
    }


    /**
     * 动态请求权限
     * @param activity Activity
     */
    public static void requestPermissions(Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }

        // Asks the user only when hasPermissions reports false for the set.
        if (!PermissionUtils.hasPermissions(activity, REQUIRED_PERMISSIONS)) {
            PermissionUtils.requestPermissions(activity, 1,
                    REQUIRED_PERMISSIONS);
        }
    }


    /**
     * 获取和设置唯一标识.
     */
    private static void setupUid() {
        // Does nothing until init has stored a context.
        if (appContext == null) {
            return;
        }
        Context context = appContext;
        UpgradeManager.upgrade(context);

        ChannelInfo.getLocalFirstInstallChannel(context, "");
        // On Android Q or later the OAID is set up first. The listener re-enters setupUid through
        // retrySetup whether or not that succeeds, and the current pass ends here.
        if (DebugConfig.IS_Q_OR_LATER && !OaidHelper.isInitialized()) {
            OaidHelper.initOaid(context, new OaidHelper.OaidInitListener() {
                @Override
                public void onResult(boolean successed, String oaid) {
                    //初始化失败、成功，都继续进行业务逻辑处理
                    retrySetup();
                }
            }, 5);
            return;
        }

        // Identifiers are created only when isMismatched returns false; otherwise the pass goes
        // straight to marking the SDK initialized.
        if (!DeviceIdentifier.isMismatched(context)) {
            LogFactory.getLogger(TAG).info("uid不存在");
            if (DebugConfig.IS_Q_OR_LATER) {
                LogFactory.getLogger(TAG).info("Android Q uid新建");
                DeviceIdentifier.setupIdentifiers(context);
            } else {
                //无权限，前台时间不足15秒，则延迟创建，5秒后重试，共3次重试
                boolean hasReadPhoneStatePermission = PermissionUtils.hasPermissions(context,
                        android.Manifest.permission.READ_PHONE_STATE);
                long totalForegroundMillis = ActivityWatcher.getTotalForegroundMillis(context);
                long minForegroundMillis = TimeUnit.SECONDS.toMillis(15);
                // Below Q, creation is put off while the permission is missing and total
                // foreground time is under 15000 ms, at most 3 times. For example, retryCount goes
                // 0→1→2→3 across three 5-second delays, and the fourth pass creates the
                // identifiers regardless.
                if (!hasReadPhoneStatePermission && totalForegroundMillis < minForegroundMillis
                && retryCount < 3) {
                    retryCount++;
                    LogFactory.getLogger(TAG).warn(
                            "无权限，前台使用时间不足%ds,延迟用户识别码创建， 重试：%d", 15, retryCount);
                            final long delayMillis = TimeUnit.SECONDS.toMillis(5);
                    WorkerThreadHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppStarter.retrySetup();
                        }
                    }, delayMillis);
                    // Returning here keeps markInitialized from running until a later pass reaches
                    // the end.
                    return;
                }
                LogFactory.getLogger(TAG).info("uid新建");
                DeviceIdentifier.setupIdentifiers(context);
            }

        }
        // 条件满足时立即标记初始化，否则1秒后再标记
        if (OrientationUtils.isRunning()) {
            markInitialized();
        } else {
            WorkerThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAfterDelay();
                }
            }, 1000);
        }


    }

}
