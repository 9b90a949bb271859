/*
 * Routes a numeric feature ID to the page or action for that feature, first deciding whether
 * storage permission must be in place. The public entry points openRoute, openRouteDefault and
 * openRouteChecked all end in routeWithPermission. It either routes at once, asks for storage and
 * phone permissions through PermissionPrivacyHelper when the context is a FragmentActivity, or
 * else checks the permission on a background thread and routes or shows a toast. Routing itself is
 * the switch in routeByType, whose per-feature helpers mostly build an explicit Intent with
 * FLAG_ACTIVITY_NEW_TASK. A lazily created singleton serves every call and holds no per-call
 * state.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.apppermissionclean.AppPermissionScanActivity;
import com.zenretec.ui.batteryinfo.BatteryInfoActivity;
import com.zenretec.ui.bigfileclean.BigFileScanActivity;
import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.images.back.ImagesBackActivity;
import com.zenretec.ui.dumpclean.images.compress.ImagesCompressActivity;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.emptydirclean.EmptyDirScanActivity;
import com.zenretec.ui.home.autostart.AutoStartAuthorizeActivity;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.home.tools.activity.NoiseCalcActivity;
import com.zenretec.ui.home.tools.activity.RelationToolActivity;
import com.zenretec.ui.home.tools.activity.RulerToolActivity;
import com.zenretec.ui.home.tools.activity.VibrationDedustActivity;
import com.zenretec.ui.lag.LagOptimizeActivity;
import com.zenretec.ui.leakagerisk.LeakageRiskActivity;
import com.zenretec.ui.lock.CamouflageGuideActivity;
import com.zenretec.ui.networkspeed.NetworkSpeedActivity;
import com.zenretec.ui.notifyclean.NotificationGuideActivity;
import com.zenretec.ui.patchclean.PatchCleanActivity;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.privacytraces.PrivacyTracesActivity;
import com.zenretec.ui.rootdirclean.RootDirScanActivity;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.timingclean.TimingCleanActivity;
import com.zenretec.ui.usage.AppUsageActivity;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.ui.wifi.safe.WifiScanActivity;

import java.util.List;

/**
 * 功能路由器：根据功能 ID 分发到对应页面，涉及文件读写的功能先检查存储权限。
 */
public class ActivityRouter {

    /**
     * Source values are passed through every open helper, but only openCpuCool (SOURCE_GALLERY,
     * SOURCE_CHECKED) and openSilverClean (SOURCE_CAMERA, SOURCE_FOUR) read them. For every other
     * feature, any value behaves like NO_SOURCE.
     */
    public static final int NO_SOURCE      = -1;
    public static final int SOURCE_CAMERA  =  1;
    public static final int SOURCE_GALLERY =  2;
    public static final int SOURCE_CHECKED =  3;
    public static final int SOURCE_FOUR    =  4;

    /**
     * Created on the first getInstance call and kept in this static field afterwards. The router
     * has no other fields, so sharing it carries no state from one call to the next.
     */
    private static ActivityRouter instance;

    /**
     * 通过功能 ID 分发到对应入口，未注册的 ID 被忽略。
     *
     * @param context   Android context
     * @param checkType 功能 ID
     * @param source    来源（NO_SOURCE / SOURCE_CAMERA / SOURCE_GALLERY / SOURCE_CHECKED / SOURCE_FOUR）
     */
    private void routeByType(Context context, int checkType, int source) {
        // IDs without a case, such as 17, 20, 26, 27, zero, negatives or anything above 40, reach
        // default and start nothing. Each case forwards the same context and source unchanged. A
        // new feature needs a case here, and an entry in needsStoragePermission if it must skip
        // the storage check.
        switch (checkType) {
            case 1:
                // ID 1 opens no page: it asks for notification permission, and only when the
                // context is an Activity.
                dismissActivityContext(context, source);
                break;
            case 2:
                openWechatClean(context, source);
                break;
            case 3:
                openClassifyApk(context, source);
                break;
            case 4:
                openVideoClean(context, source);
                break;
            case 5:
                openSilverClean(context, source);
                break;
            case 6:
                openPicClean(context, source);
                break;
            case 7:
                openCpuCool(context, source);
                break;
            case 8:
                openPowerSaving(context, source);
                break;
            case 9:
                openTencentQQClean(context, source);
                break;
            case 10:
                openVirusClean(context, source);
                break;
            case 11:
                openWifiScan(context, source);
                break;
            case 12:
                openPatchClean(context, source);
                break;
            case 13:
                openPrivacyTraces(context, source);
                break;
            case 14:
                openLeakageRisk(context, source);
                break;
            case 15:
                openDeepClean(context, source);
                break;
            case 16:
                openSpeedup(context, source);
                break;
            case 18:
                openLagOptimize(context, source);
                break;
            case 19:
                openImagesBack(context, source);
                break;
            case 21:
                openAutoStart(context, source);
                break;
            case 22:
                // ID 22 starts no page; it calls DesktopWidgetManager.createWidget(1, true) and
                // ignores context and source.
                triggerStorageScan(context, source);
                break;
            case 23:
                openNotificationGuide(context, source);
                break;
            case 24:
                openAppUsage(context, source);
                break;
            case 25:
                openCamouflageGuide(context, source);
                break;
            case 28:
                openNetworkSpeed(context, source);
                break;
            case 29:
                openImagesCompress(context, source);
                break;
            case 30:
                openTimingClean(context, source);
                break;
            case 31:
                openTimingReport(context, source);
                break;
            case 32:
                openBigFileScan(context, source);
                break;
            case 33:
                openBatteryInfo(context, source);
                break;
            case 34:
                openAppPermission(context, source);
                break;
            case 35:
                openRuler(context, source);
                break;
            case 36:
                openVibrationDedust(context, source);
                break;
            case 37:
                openRelationTool(context, source);
                break;
            case 38:
                openNoiseCalc(context, source);
                break;
            case 39:
                openEmptyDirScan(context, source);
                break;
            case 40:
                openRootDirScan(context, source);
                break;
            default:
                break;
        }
    }

    // 供权限回调中访问私有的 routeByType
    static void dispatchRoute(ActivityRouter router, Context context, int checkType, int source) {
        router.routeByType(context, checkType, source);
    }

    private ActivityRouter() {
    }

    public static ActivityRouter getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating a router.
        if (instance == null) {
            synchronized (ActivityRouter.class) {
                if (instance == null) {
                    instance = new ActivityRouter();
                }
            }
        }
        return instance;
    }

    private void openCpuCool(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, CpuCoolActivity.class);
        // Gallery and checked sources pass ThermalManager.getCpuLoad() as key_cut_down_temp. Every
        // other source, NO_SOURCE included, passes randomizeCpuLoad() instead.
        if (source == SOURCE_GALLERY || source == SOURCE_CHECKED) {
            intent.putExtra("key_cut_down_temp", ThermalManager.getInstance().getCpuLoad());
        } else {
            intent.putExtra("key_cut_down_temp", ThermalManager.getInstance().randomizeCpuLoad());
        }
        // The context may be an application or service context, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openClassifyApk(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, ClassifyActivity.class);
        // ClassifyActivity serves both this method and openVideoClean; only the action string,
        // show_apk_files here, tells the two launches apart.
        intent.setAction("show_apk_files");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openAppPermission(Context context, int source) {
        // Launching is left to AppPermissionScanActivity.launch, and source is ignored.
        AppPermissionScanActivity.launch(context);
    }

    private void openCamouflageGuide(Context context, int source) {
        Intent intent = new Intent(context, CamouflageGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openBatteryInfo(Context context, int source) {
        // Context and source are both unused here; BatteryInfoActivity.start() takes no arguments,
        // as BigFileScanActivity.launch() below does not either.
        BatteryInfoActivity.start();
    }

    private void openBigFileScan(Context context, int source) {
        BigFileScanActivity.launch();
    }

    private void openDeepClean(Context context, int source) {
        Intent intent = new Intent(context, DeepCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("action_start_deep_clean_scan");
        context.startActivity(intent);
    }

    /**
     * This method is public and static, so callers can use it without the singleton. It sends
     * ACTION_MAIN with CATEGORY_HOME to bring up the home screen, and does nothing for a null
     * context.
     */
    public static void goHome(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openLagOptimize(Context context, int source) {
        Intent intent = new Intent(context, LagOptimizeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void dismissActivityContext(Context context, int source) {
        // Non-Activity contexts are skipped silently because askNotificationPermission takes an
        // Activity.
        if (context instanceof Activity) {
            ActivityDismisser.askNotificationPermission((Activity) context);
        }
    }

    private void openNetworkSpeed(Context context, int source) {
        Intent intent = new Intent(context, NetworkSpeedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openAutoStart(Context context, int source) {
        // The entry is recorded with a fixed main_list tag before the authorize page opens,
        // whatever source was passed.
        AppLockSettings.recordEntry(true, "main_list");
        AutoStartAuthorizeActivity.startAuthorize(context, true, 2);
    }

    private void triggerStorageScan(Context context, int source) {
        DesktopWidgetManager.getInstance().createWidget(1, true);
    }

    private void openPatchClean(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, PatchCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openNotificationGuide(Context context, int source) {
        Intent intent = new Intent(context, NotificationGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openPicClean(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, PicCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openPrivacyTraces(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, PrivacyTracesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openWechatClean(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, TencentCleanActivity.class);
        // TencentCleanActivity is shared with openTencentQQClean; the action, clean_wechat here or
        // clean_qq there, selects what it cleans.
        intent.setAction("clean_wechat");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openWifiScan(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, WifiScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openPowerSaving(Context context, int source) {
        if (context == null) return;
        PowerSavingActivity.start(context);
    }

    private void openLeakageRisk(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, LeakageRiskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openSpeedup(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, SpeedupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openTencentQQClean(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, TencentCleanActivity.class);
        intent.setAction("clean_qq");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openVirusClean(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, VirusCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openVideoClean(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, ClassifyActivity.class);
        // Same page as openClassifyApk, opened with the show_video_clean action instead.
        intent.setAction("show_video_clean");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openTimingClean(Context context, int source) {
        TimingCleanActivity.start();
    }

    private void openAppUsage(Context context, int source) {
        Intent intent = new Intent(context, AppUsageActivity.class);
        intent.setAction("action_show_frequently");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openTimingReport(Context context, int source) {
        // Same page as openTimingClean, started through startWithTab on its tab_report tab.
        TimingCleanActivity.startWithTab("tab_report");
    }

    private void openSilverClean(Context context, int source) {
        if (context == null) return;
        Intent intent = new Intent(context, SilverActivity.class);
        // There are three source branches. SOURCE_CAMERA and the default branch always call
        // PrivacyGate.start() after launching. SOURCE_FOUR does so only when no finished,
        // non-empty scan result is ready.
        if (source == SOURCE_CAMERA) {
            intent.putExtra("from", 2);
            // setFlags replaces every flag already set, so it must come before addFlags; reversing
            // the two would drop FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            PrivacyGate.start();
        } else if (source == SOURCE_FOUR) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Scan result 4 counts only when it is a CleanScanResult; any other type, or null,
            // leaves totalSize at 0.
            IScanResult result = ScanManager.getScanResult(4);
            long totalSize = 0;
            if (result instanceof CleanScanResult) {
                totalSize = ((CleanScanResult) result).getTotalSize();
            }
            boolean isFinished = ScanManager.isScanFinished(4);
            // A finished scan with 0 bytes, or a scan still running with 500 MB found, both take
            // the else branch and open with from = 2. Only a finished scan with bytes opens with
            // key_show_start_clean and skips PrivacyGate.
            if (isFinished && totalSize > 0) {
                intent.putExtra("key_show_start_clean", true);
                context.startActivity(intent);
            } else {
                intent.putExtra("from", 2);
                context.startActivity(intent);
                PrivacyGate.start();
            }
        } else {
            // The default branch (NO_SOURCE, gallery, checked) sets neither CLEAR_TOP nor the from
            // extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            PrivacyGate.start();
        }
    }

    /**
     * 返回 true 表示该功能需先申请存储权限。
     */
    private boolean needsStoragePermission(int checkType) {
        // Lists the seven IDs that skip the storage check: 16, 10, 7, 8, 18, 14 and 11. Every
        // other ID, unknown ones included, returns true. For example, ID 7 routes at once, while
        // ID 6 first goes through the permission path.
        return checkType != 16 && checkType != 10 && checkType != 7 && checkType != 8
                && checkType != 18 && checkType != 14 && checkType != 11;
    }

    private void dispatchWithPermission(Context context, int checkType, int source) {
        // Used only when the context is not a FragmentActivity. Nothing is requested here, so
        // without the permission the user only sees the tip toast and no page opens.
        if (PermissionPrivacyHelper.isStoragePermissionEnabled(context)) {
            routeByType(context, checkType, source);
        } else {
            ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
        }
    }

    /**
     * 按功能 ID 判断是否需要存储权限后路由。
     */
    public void openRoute(Context context, int checkType, int source) {
        boolean needsPermission = needsStoragePermission(checkType);
        routeWithPermission(context, checkType, source, needsPermission);
    }

    /**
     * 使用默认来源 NO_SOURCE 路由。
     */
    public void openRouteDefault(Context context, int checkType) {
        openRoute(context, checkType, NO_SOURCE);
    }

    /**
     * 路由入口。
     *
     * @param needsPermission false = 直接路由
     *                        true  = 先检查或申请存储权限
     */
    private void routeWithPermission(Context context, int checkType, int source, boolean needsPermission) {
        // A null context ends the call before any routing, permission request or toast.
        if (context == null) return;

        // openRouteChecked can force this direct path for any ID, bypassing
        // needsStoragePermission.
        if (!needsPermission) {
            routeByType(context, checkType, source);
            return;
        }

        // Only a FragmentActivity is used to request permissions. On grant the route runs; on
        // denial, permanent or not, the tip toast is shown and nothing opens.
        if (context instanceof FragmentActivity) {
            PermissionPrivacyHelper.requestStorageThenPhone(
                    (FragmentActivity) context,
                    new PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(List<String> permissions) {
                            dispatchRoute(ActivityRouter.this, context, checkType, source);
                        }

                        @Override
                        public void onPermissionsDenied(List<String> denied, List<String> permanentlyDenied) {
                            ToastUtil.showToastResShort(R.string.regularization_storage_permission_tip);
                        }
                    }
            );
        } else {
            // Other contexts get no request. The check runs through
            // BackgroundExecutor.runOnBackground and routes only if storage access is already
            // granted.
            BackgroundExecutor.runOnBackground(() -> {
                dispatchWithPermission(context, checkType, source);
            });
        }
    }

    public void openRouteChecked(Context context, int checkType, boolean needsPermission) {
        // Unlike openRoute, the caller decides whether permission is needed, and source is always
        // NO_SOURCE.
        routeWithPermission(context, checkType, NO_SOURCE, needsPermission);
    }


    private void openVibrationDedust(Context context, int source) {
        // As with the other tool pages below, context and source are unused;
        // VibrationDedustActivity.start() takes no arguments.
        VibrationDedustActivity.start();
    }

    private void openRuler(Context context, int source) {
        RulerToolActivity.start();
    }

    private void openRelationTool(Context context, int source) {
        RelationToolActivity.start();
    }

    private void openNoiseCalc(Context context, int source) {
        NoiseCalcActivity.launch();
    }

    private void openEmptyDirScan(Context context, int source) {
        // EmptyDirScanActivity.start receives the context but not the source; RootDirScanActivity
        // below is started the same way.
        EmptyDirScanActivity.start(context);
    }

    private void openRootDirScan(Context context, int source) {
        RootDirScanActivity.start(context);
    }

    private void openImagesCompress(Context context, int source) {
        Intent intent = new Intent(context, ImagesCompressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openImagesBack(Context context, int source) {
        Intent intent = new Intent(context, ImagesBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
