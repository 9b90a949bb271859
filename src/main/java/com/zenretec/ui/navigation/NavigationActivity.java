/*
 * Shows the splash screen, runs a one-time privacy and permission check on the first resume, then
 * turns the launch intent into a StartEvent on the greenrobot EventBus and routes it to the
 * protection guide or the home tab before finishing. Control runs from onResume through the
 * permission callback to trackStartPage. If config is already loaded, handleDeepLink then
 * postIntentEvent and onEventMainThread lead to routeIntent. Otherwise
 * handleRequestConfigFinishedEvent starts the same deep-link path once a ConfigFinishedEvent
 * arrives. A restored instance also posts an empty StartEvent. Events only reach this activity
 * while it is registered, which lasts from onCreate to onDestroy.
 */
package com.zenretec.ui.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.efs.sdk.launch.LaunchManager;
import com.galdetix.libdaemon.daemon.JavaDaemon;
import com.app.core.StartEvent;
import com.app.core.WidgetHelper;
import com.app.core.CleanPrefs;
import com.app.core.CleanStats;
import com.app.core.StartupConfigLoader;
import com.app.core.LaunchHelper;
import com.app.core.Router;
import com.app.core.PrivacyGate;
import com.app.core.DisplayCutoutUtils;
import com.app.core.AppContextHolder;
import com.app.core.PermissionCallback;
import com.app.core.ConfigFinishedEvent;
import com.app.core.BackgroundExecutor;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.base.activity.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页 Activity
 * 负责应用冷启动时的初始化、引导检查、以及分发路由
 */
public class NavigationActivity extends BaseActivity {

    /** 传入的 Intent 是否已存在（防止重复启动） */
    public static final String EXIST_ALREADY_KEY = "key_exist_already";

    /** 启动页加载开始时间 */
    public static long launchStartTime = 0L;

    /** 启动页导航 key，用于标识启动来源 */
    private int navigationKey = 0;

    /** 是否从外部场景启动 */
    private boolean externalScenes = false;

    /** 是否已请求过权限和隐私检查 */
    private boolean permissionRequested = false;

    /** 保存的 savedInstanceState */
    Bundle savedState;

    /**
     * 配置窗口为全屏模式（支持刘海屏/水滴屏）
     */
    private void applyImmersiveWindow() {
        // Display-cutout mode only exists from API 28, so older devices keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            View decorView = window.getDecorView();
            if (lp == null || decorView == null) {
                return;
            }
            // Hiding the status bar and laying out beneath it, together with short-edges cutout
            // mode, lets the splash layout fill the notch area too.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            DisplayCutoutUtils.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
    }

    /**
     * 页面创建时的初始化工作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        // Stored before super.onCreate, so the time measured in onResume includes base-class setup
        // and layout inflation.
        launchStartTime = System.currentTimeMillis();

        skipExitAnimation = true;
        savedState = savedInstanceState;
        // The base class gets null, so no view state is restored; the real bundle is kept in
        // savedState and only tells trackStartPage whether to post an empty StartEvent.
        super.onCreate(null);

        // Must be registered before any StartEvent or ConfigFinishedEvent is posted, or those
        // posts never reach this activity.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults to 0; the value 7 makes onEventMainThread finish without routing.
            navigationKey = intent.getIntExtra("navigation_key", 0);
            externalScenes = intent.getBooleanExtra("external_scenes_key", false);
            intent.getIntExtra("notification", 1);
        }

        applyImmersiveWindow();
        setContentView(R.layout.activity_splash);
        // Cleared here so the guarded privacy check in onResume runs once for this instance.
        permissionRequested = false;

        checkAppStartState();
        WidgetHelper.reportWidgetClick(getIntent());
    }

    /**
     * 检查应用启动状态，处理版本号重置
     */
    private void checkAppStartState() {
        // Any stored version code under 10000 is reset; for example 9999 is reset, while 10000 is
        // kept.
        if (10000 > CleanPrefs.getVersionCode()) {
            CleanPrefs.resetVersionCode();
        }
    }

    /**
     * 页面销毁时清理资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    /**
     * 启动事件回调
     *
     * @param event 启动事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartEvent event) {
        if (navigationKey == 7) {
            finish();
            return;
        }

        if (null != event)
            dispatchStartEvent(event);
    }

    /**
     * 取出事件中的 Intent 进行路由
     */
    private void dispatchStartEvent(@NonNull StartEvent event) {
        if (null == event) {
            return;
        }
        // From postIntentEvent this is a new intent carrying the launch extras; from
        // postStartEvent it is an empty intent.
        Intent intent = event.intent;
        routeIntent(intent);
    }

    private void mergeNotificationExtras(Intent targetIntent) {
        if (targetIntent == null)
            return;
        Intent sourceIntent = getIntent();
        // Integer.MIN_VALUE marks an absent extra. Source extras are copied only when the target
        // lacks "notification" and the source has it. For example, a target without it and a
        // source with 4 receives all the source extras, while a target already holding 11 is left
        // alone.
        if (sourceIntent != null
                && targetIntent.getIntExtra("notification", Integer.MIN_VALUE) == Integer.MIN_VALUE
                && sourceIntent.getIntExtra("notification", Integer.MIN_VALUE) != Integer.MIN_VALUE) {
            targetIntent.putExtras(sourceIntent);
        }
    }

    /**
     * 启动目标页面，包括首页和保护引导页
     */
    private void routeIntent(@NonNull Intent intent) {
        // Runs first so a notification value from the launch intent can still decide the
        // destination page.
        mergeNotificationExtras(intent);

        if (null != intent) {
            // When this flag is set nothing is started, but the splash still finishes below.
            if (!intent.getBooleanExtra(EXIST_ALREADY_KEY, false)) {
                if (CleanPrefs.isProtectionGuideAbControl()) {
                    // The guide needs the A/B switch on, the guide not yet shown, and a launch
                    // count of exactly 1; on launch 2 the user goes home even if the guide was
                    // never shown.
                    if (!CleanPrefs.isProtectionGuideShowed() && CleanPrefs.getLaunchTimes() == 1) {
                        ProtectionGuideActivity.startProtectionGuide(this, intent);
                    } else {
                        LaunchHelper.startHomeTabFromActivity(this, intent);
                    }
                } else {
                    LaunchHelper.startHomeTabFromActivity(this, intent);
                }
            }
        }
        // Reached on every branch, so the splash closes after each routed event.
        super.finish();
    }

    /**
     * 禁用返回键，启动页不允许通过返回键退出
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * onResume 中权限检查完成后的回调
     */
    private void trackStartPage(Bundle savedInstanceState) {
        if (!CleanPrefs.isAppActivated()) {
            CleanPrefs.setAppActivated(true);
        }

        // Non-null only when the activity is recreated from saved state; the empty StartEvent then
        // routes with no extras of its own.
        if (savedInstanceState != null) {
            postStartEvent();
        }

        // When config is not loaded yet, deep-link handling waits for
        // handleRequestConfigFinishedEvent.
        if (StartupConfigLoader.configLoaded) {
            handleDeepLink(getIntent());
            PrivacyGate.checkAndStart(this);
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("startPage")
                .setPageName("startPage")
                .build());

        JavaDaemon daemon = JavaDaemon.getInstance();
        boolean isSwitchDaemon = daemon.isSwitchDaemon(AppContextHolder.getContext());
        // The extra "ProcessActive" event is sent only when the daemon switch check returns true
        // for the app context.
        if (isSwitchDaemon) {
            // 开关模式埋点
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("open")
                    .setType("startPage")
                    .setPageName("startPage")
                    .setPosition("ProcessActive")
                    .build());
        }
    }

    /**
     * 处理 Deep Link，根据参数写入跳转类型
     */
    private void handleDeepLink(@NonNull Intent intent) {
        // The "page" query value, plus "params" when the page is "clean", picks the notification
        // extra written onto the given intent. For example, page=clean with params=clean_qq gives
        // 5, an unknown params value gives 1, and an unknown page sets nothing.
        Uri uri = intent.getData();
        if (uri != null) {
            String targetPage = uri.getQueryParameter("page");
            String channel = uri.getQueryParameter("channel");
            if ("clean".equals(targetPage)) {
                String params = uri.getQueryParameter("params");
                if ("clean_wechat".equals(params)) {
                    intent.putExtra("notification", 4);
                } else if ("clean_qq".equals(params)) {
                    intent.putExtra("notification", 5);
                } else if ("show_apk_files".equals(params)) {
                    intent.putExtra("notification", 6);
                } else if ("show_video_clean".equals(params)) {
                    intent.putExtra("notification", 7);
                } else {
                    intent.putExtra("notification", 1);
                }
            } else if ("picClean".equals(targetPage)) {
                intent.putExtra("notification", 11);
            } else if ("recycleBin".equals(targetPage)) {
                intent.putExtra("notification", 17);
            }

            String content = uri.toString();
            intent.putExtra("deeplink_content", content);

            // The market_active event is sent only when a channel parameter is present.
            if (!TextUtils.isEmpty(channel)) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId(channel).setType("market_active").build());
            }
        }

        // Runs even without a URI, so a plain launch still posts a StartEvent. The event is built
        // from getIntent(), which is the same intent passed in by trackStartPage and
        // handleRequestConfigFinishedEvent.
        postIntentEvent();
    }

    protected void handleNewIntent(Intent intent) {
        // Only VIEW intents whose URI contains the app's startApp scheme prefix get deep-link
        // handling.
        if (isStartAppIntent(intent)) {
            handleDeepLink(intent);
        }
    }

    private boolean isStartAppIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        return Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction()) && uri != null && uri.toString().contains("cleansuper://startApp?");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
    }

    /**
     * 在配置信息获取完成后重新处理数据 可解决外部冷启动跳转页面空白问题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestConfigFinishedEvent(ConfigFinishedEvent event) {
        handleDeepLink(getIntent());
        PrivacyGate.checkAndStart(this);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Elapsed milliseconds since onCreate stored launchStartTime, recorded as navigation init
        // time.
        long startPageInitEndTime = System.currentTimeMillis();
        long startPageInitTime = startPageInitEndTime - launchStartTime;
        CleanStats.getInstance().setNavigationInitTime(startPageInitTime);

        // onResume repeats, but the flag limits the privacy check to the first resume of this
        // instance.
        if (!permissionRequested) {
            permissionRequested = true;
            PermissionPrivacyHelper.checkPrivacyAndContinue(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    PermissionPrivacyHelper.resumeAnalytics(NavigationActivity.this);
                    trackStartPage(savedState);
                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions,
                                                List<String> permanentlyDeniedPermissions) {
                    // A denial continues exactly like a grant, so startup never stops on refused
                    // permissions.
                    PermissionPrivacyHelper.resumeAnalytics(NavigationActivity.this);
                    trackStartPage(savedState);
                }
            });
        }
        Router.getInstance().removeAll();
    }

    /**
     * 在主线程发送不带参数的启动事件
     */
    private void postStartEvent() {
        // The intent carries no extras, so routing depends only on the merged launch extras and on
        // CleanPrefs.
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();

                StartEvent startEvent = new StartEvent();
                startEvent.intent = intent;
                EventBus.getDefault().post(startEvent);
            }
        });

    }

    /**
     * 将当前 Intent 的参数封装为启动事件并在主线程发送
     */
    public void postIntentEvent() {
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();

                Intent sourceIntent = getIntent();
                String action = sourceIntent.getAction();
                // The recycle-bin action sets notification 17 first; the extras copied below
                // replace it if the launch intent has its own "notification".
                if (sourceIntent.getAction() != null && "com.zs.clean.recyclebin".equals(action)) {
                    intent.putExtra("notification", 17);
                }

                Bundle bundle = sourceIntent.getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                    sourceIntent.getIntExtra("notification", 1);
                }

                StartEvent startEvent = new StartEvent();
                startEvent.intent = intent;
                EventBus.getDefault().post(startEvent);
            }
        });

    }

}
