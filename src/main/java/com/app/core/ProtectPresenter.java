/*
 * Tracks which of seven device permissions the protection screen needs, walks the user through the
 * missing ones one settings page at a time, and reports status and outcomes as statistic events.
 * refreshLayouts reads the real permission state into the boolean flags and pushes it to the
 * ProtectView. checkPermissions then uses those flags to pick the next request method to open.
 * Each request method marks its item in itemStatusMap, and sendResultEvent later reports whether
 * that item succeeded. A run starts with resetAndCheck and continues with further checkPermissions
 * calls, one per step, until it returns true.
 */
package com.app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.zenretec.library.util.AutoStartGuide;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.out.floatwindow.FloatPermissionDialog;
import com.zenretec.ui.home.Presenter;
import com.zenretec.ui.home.autostart.AutoStartAuthorizeActivity;
import com.zenretec.ui.home.protect.ProtectView;
import com.zenretec.ui.home.protect.ProtectionActivity;
import com.zenretec.ui.settings.view.AuthorityTipDialog;
import com.zenretec.ui.settings.view.AuthorityTipSingleModeDialog;

import java.util.Map;

public class ProtectPresenter implements Presenter {

    /**
     * Sizes checkedSteps and the status array in countRemaining: seven steps, while protectItems
     * names only five, because push and auto-start have no result event.
     */
    private static final int ITEM_COUNT = 7;

    /**
     * Keys of itemStatusMap and positions of result events; the switch in sendResultEvent matches
     * these exact strings, so a renamed entry would stop being reported.
     */
    private final String[] protectItems = new String[]{
        "batteryOptimization",
        "NotificationListenerService",
        "suspension",
        "usageAccess",
        "fileManagement"
    };
    /**
     * True means the item's settings page was opened and its outcome is not yet reported. Request
     * methods set it to true and sendResultEvent clears it.
     */
    private final Map<String, Boolean> itemStatusMap;

    /**
     * The status flags below are written by refreshLayouts and read by checkPermissions,
     * countRemaining and isAllCompleted, so they are only as current as the last refresh.
     */
    private boolean batteryEnabled = false;
    private boolean pushEnabled = false;
    private boolean notifyListenerEnabled = false;
    private boolean autoStartEnabled = false;
    private boolean fileAccessEnabled = false;
    private boolean floatEnabled;
    private boolean suspensionEnabled;
    private boolean usageAccessEnabled;
    private ProtectView protectView;
    /**
     * One flag per checkPermissions step, in this index order: 0 file access, 1 overlays, 2
     * notification listener, 3 push, 4 usage access, 5 battery, 6 auto-start.
     */
    private boolean[] checkedSteps;
    /**
     * While true, checkPermissions only shows a pending auto-start dialog. resetAndCheck clears
     * it, and a full checkPermissions pass sets it back to true.
     */
    private boolean firstRun;
    /**
     * Set by requestAutoStartPermission and consumed once by launchAutoStartAuthorize.
     */
    private boolean autoStartPending;
    /**
     * Starts true so that only the first refreshLayouts call sends the "show" events.
     */
    private boolean reportShown;
    private Activity activity;

    public ProtectPresenter(ProtectView protectView, Activity activity) {
        itemStatusMap = new ArrayMap<>();
        this.protectView = protectView;
        checkedSteps = new boolean[ITEM_COUNT];
        this.firstRun = true;
        this.activity = activity;
        this.reportShown = true;
        // Empty names are skipped, so the map holds only items that can be reported.
        for (String item : protectItems) {
            if (!TextUtils.isEmpty(item)) {
                itemStatusMap.put(item, false);
            }
        }
    }

    /**
     * 剩余权限数量
     *
     * @return int
     */
    private int countRemaining() {
        // Only the number of true values matters, not their order. For example, five of seven
        // enabled gives 7 - 5 = 2 remaining.
        boolean[] statusArray = {batteryEnabled, pushEnabled, notifyListenerEnabled,
            autoStartEnabled, fileAccessEnabled, suspensionEnabled, usageAccessEnabled};
        int remaining = ITEM_COUNT;
        for (int i = 0; i < ITEM_COUNT; i++) {
            if (statusArray[i]) {
                remaining--;
            }
        }
        return remaining;
    }

    /**
     * 所有防护权限是否都已开启，全部开启时返回 true
     *
     * @return boolean
     */
    public static boolean isProtectionNeeded() {
        // Returns true only when every check passes. Below Android R the file-access check is
        // skipped. Battery passes if either source reports optimization ignored, and push needs
        // both system notifications and the in-app switch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
            || ExternalStorageUtils.hasAndroidDataPermission()) {
            if (!NetworkUtils.isIgnoreBatteryOptimizations()
                && !BatteryOptimizationHelper.isBatteryOptimizationIgnored()) {
                return false;
            } else {
                boolean isNotify = ActivityDismisser.areNotificationsEnabled(AppContextHolder.getContext())
                    && SettingsManager.getInstance().getSettingsSwitchStatus();
                if (!isNotify) {
                    return false;
                } else {
                    if (!AppUtils.isNotificationListenerEnabled()) {
                        return false;
                    } else {
                        // Auto-start fails only when the auto-start feature is on and the
                        // permission is missing; with the feature off it always passes.
                        if (NetworkUtils.isAutoStartAppEnabled() && !AutoStartGuide.hasAutoStartPermission()) {
                            return false;
                        } else {
                            if (!AccessibilityUtils2.isPermissionGranted(AppContextHolder.getContext())) {
                                return false;
                            } else {
                                return !ScreenState.needUsageAccessPermission();
                            }
                        }
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 通知统计事件
     */
    private void sendResultEvent() {
        // A single builder is shared. Its position and action are set only for the item that gets
        // reported.
        StatisticEvent.Builder eventBuilder = new StatisticEvent.Builder()
            .setType("realtimeProtect").setPageName("scanFinish");
        for (String item : protectItems) {
            if (!TextUtils.isEmpty(item)) {
                Boolean pending = itemStatusMap.get(item);
                // Reports only the first pending item in protectItems order and then returns. For
                // example, with suspension and usageAccess both pending, one call reports
                // suspension and a later call reports usageAccess.
                if (pending != null && pending) {
                    // Cleared before sending, so the same outcome is never reported twice.
                    itemStatusMap.put(item, false);
                    eventBuilder.setPosition(item);
                    Boolean itemStatus = null;
                    switch (item) {
                        case "batteryOptimization":
                            itemStatus = batteryEnabled;
                            break;
                        case "NotificationListenerService":
                            itemStatus = notifyListenerEnabled;
                            break;
                        case "suspension":
                            itemStatus = suspensionEnabled;
                            break;
                        case "usageAccess":
                            itemStatus = usageAccessEnabled;
                            break;
                        case "fileManagement":
                            itemStatus = fileAccessEnabled;
                            break;
                        default:
                            break;
                    }
                    // Null only for a name with no case in the switch; the method then returns
                    // without sending anything.
                    if (itemStatus == null) {
                        return;
                    }
                    if (itemStatus) {
                        eventBuilder.setActionId("success");
                    } else {
                        eventBuilder.setActionId("fail");
                    }
                    StatisticSpec.sendNewEvent(eventBuilder.build());
                    return;
                }
            }
        }
    }


    /**
     * 显示自启动权限设置指引
     *
     * @return boolean
     */
    private boolean launchAutoStartAuthorize() {
        // Single-shot: the flag is cleared before the dialog starts, so repeated calls show the
        // dialog at most once per auto-start request.
        if (autoStartPending) {
            autoStartPending = false;
            AutoStartAuthorizeActivity.startCheckDialog(activity, true, 1);
            return true;
        }
        return false;
    }

    /**
     * 启动服务
     *
     * @param paramName  String
     * @param actionType int
     */
    private void startResidentService(String paramName, int actionType) {
        // No service start for an invalid activity. The caller gets no result either way.
        if (ActivityUtils3.isActivityInvalid(activity)) {
            return;
        }
        // The service reads the "resident_view" action plus the caller's extra key and int value.
        Intent intent = new Intent(activity, CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra(paramName, actionType);
        // Any failure to start the service is swallowed.
        try {
            ServiceLauncher.startService(activity, intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 跳转到打开通知访问权限页面
     */
    public boolean requestNotifyListenerPermission() {
        // Returns true only when the settings page actually opened; checkPermissions treats false
        // as "skip this step".
        if (activity == null || protectView == null) {
            return false;
        }
        if (notifyListenerEnabled) {
            return false;
        }

        boolean canOpenNotificationListener = AppUtils.openNotificationListenerSettings(activity);
        if (canOpenNotificationListener) {
            // The tip and the pending mark are set only after the settings page opened.
            AuthorityTipDialog.launchNotificationTips();
            itemStatusMap.put("NotificationListenerService", true);
            protectView.startRequestNotifyMPermission();
            return true;
        }
        return false;
    }

    /**
     * 检测所有权限申请逻辑
     */
    public boolean checkPermissions() {
        // The steps below share one pattern. A step not yet checked whose permission is missing
        // tries its request. If the request opens something, the step is marked and the method
        // returns false, so each call opens at most one page and the next call resumes at the
        // following step. If nothing opens, the step is marked and the method falls through.
        if (activity == null || protectView == null) {
            return false;
        }
        // Runs only when firstRun is true, which is always the case after a completed pass, until
        // resetAndCheck.
        if (firstRun) {
            launchAutoStartAuthorize();
            return false;
        }
        if (!checkedSteps[0]) {
            if (!fileAccessEnabled) {
                boolean requestResult = requestFileAccessPermission();
                if (requestResult) {
                    checkedSteps[0] = true;
                    return false;
                }
            }
            checkedSteps[0] = true;
        }

        if (!checkedSteps[1]) {
            if (!suspensionEnabled) {
                boolean requestResult = requestOverlaysPermission();
                if (requestResult) {
                    checkedSteps[1] = true;
                    return false;
                }
            }
            checkedSteps[1] = true;
        }

        if (!checkedSteps[2]) {
            if (!notifyListenerEnabled) {
                boolean requestResult = requestNotifyListenerPermission();
                if (requestResult) {
                    checkedSteps[2] = true;
                    return false;
                }

            }
            checkedSteps[2] = true;
        }

        if (!checkedSteps[3]) {
            if (!pushEnabled) {
                boolean requestResult = requestNotifyPermission();
                if (requestResult) {
                    checkedSteps[3] = true;
                    return false;
                }

            }
            checkedSteps[3] = true;
        }

        if (!checkedSteps[4]) {
            if (!usageAccessEnabled) {
                boolean requestResult = requestUsageAccessPermission();
                if (requestResult) {
                    checkedSteps[4] = true;
                    return false;
                }
            }
            checkedSteps[4] = true;
        }

        if (!checkedSteps[5]) {
            if (!batteryEnabled) {
                boolean requestResult = requestBatteryOptimization();
                if (requestResult) {
                    checkedSteps[5] = true;
                    return false;
                }
            }
            checkedSteps[5] = true;
        }

        // Step 6 differs from the others: once it is checked, a later call shows the pending
        // auto-start dialog and returns false one more time before the pass completes.
        if (!checkedSteps[6]) {
            if (!autoStartEnabled) {
                boolean requestResult = requestAutoStartPermission();
                if (requestResult) {
                    checkedSteps[6] = true;
                    return false;
                }
            }
            checkedSteps[6] = true;
        } else {
            boolean showDialog = launchAutoStartAuthorize();
            if (showDialog) {
                return false;
            }
        }

        // Reached only when all seven steps are checked and no dialog was pending. The final
        // refresh sets the flags that isAllCompleted reads.
        refreshLayouts();
        if (!isAllCompleted()) {
            protectView.showDetainDialog();
        }
        // Blocks further step walking until resetAndCheck starts a new pass.
        firstRun = true;
        return true;
    }

    /**
     * 重新检测权限
     */
    public void resetAndCheck() {
        // All steps become unchecked, so the pass restarts at file access.
        for (int i = 0; i < ITEM_COUNT; i++) {
            checkedSteps[i] = false;
        }
        firstRun = false;
        checkPermissions();
    }

    /**
     * 申请自启动权限
     */
    public boolean requestAutoStartPermission() {
        // Opens the auto-start settings and arms autoStartPending, so checkPermissions shows the
        // authorize dialog on a later call.
        if (activity == null) {
            return false;
        }
        if (!autoStartEnabled) {
            AutoStartGuide.openAutoStartSettings(activity);
            AuthorityTipSingleModeDialog.launchAutoStart();
            this.autoStartPending = true;
            return true;
        }
        return false;
    }

    /**
     * 申请文件管理权限
     */
    public boolean requestFileAccessPermission() {
        // Below Android O nothing is requested and false is returned, so the step is marked
        // checked without opening a page.
        if (activity == null || protectView == null) {
            return false;
        }
        if (fileAccessEnabled) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ExternalStorageUtils.requestAndroidDataPermission(activity);
            itemStatusMap.put("fileManagement", true);
            protectView.startRequestFileAccessPermission();
            return true;
        }
        return false;
    }

    /**
     * 申请电池优化权限
     * 返回是否可以申请
     */
    public boolean requestBatteryOptimization() {
        // Neither an activity nor the view is needed here. The item is marked pending only if the
        // helper reports the request went out.
        if (batteryEnabled) {
            return false;
        }
        if (NetworkUtils.isIgnoreBatteryOptimizations()) {
            return false;
        }
        boolean result = BatteryOptimizationHelper.requestIgnoreBatteryOptimization();
        if (result) {
            itemStatusMap.put("batteryOptimization", true);
        }
        return result;
    }

    /**
     * 申请通知权限
     * 返回是否可以申请
     */
    public boolean requestNotifyPermission() {
        if (activity == null || protectView == null) {
            return false;
        }
        if (pushEnabled) {
            return false;
        }
        // Turns the in-app switch on and starts the resident service before the system check. This
        // happens even when the method then returns false.
        if (!SettingsManager.getInstance().getSettingsSwitchStatus()) {
            SettingsManager.getInstance().setSettingsSwitchStatus(true);
            startResidentService("action_type", CoreService.ACTION_TYPE_SHOW_VIEW);
        }
        // Only a disabled system setting leads to a settings page. An in-app switch that was off
        // is already handled above.
        if (!ActivityDismisser.areNotificationsEnabled(AppContextHolder.getContext())) {
            if (ActivityDismisser.openNotificationSettings(activity)) {
                AuthorityTipDialog.launchNotifySwitchTipsDelayed();
                protectView.startRequestNotifyPPermission();
                return true;
            }
        }
        return false;
    }

    /**
     * 显示悬浮窗权限申请
     */
    public boolean requestOverlaysPermission() {
        // Always returns true once the guards pass, whether or not the user grants the permission.
        if (activity == null || protectView == null) {
            return false;
        }
        if (suspensionEnabled) {
            return false;
        }
        AccessibilityUtils2.requestPermission(activity);
        itemStatusMap.put("suspension", true);
        protectView.startRequestOverlaysPermission();
        return true;
    }

    /**
     * 显示使用情况页面
     */
    public boolean requestUsageAccessPermission() {
        // The instanceof test also rejects a null activity.
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        if (usageAccessEnabled) {
            return false;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        ScreenState.requestUsageAccess(fragmentActivity);
        itemStatusMap.put("usageAccess", true);
        protectView.startRequestUsageAccessPermission();
        return true;
    }

    /**
     * 显示浮动显示权限
     */
    public boolean requestFloatPermission() {
        // Returns false only when overlay and usage access are both already enabled.
        if (activity == null) {
            return false;
        }
        if (suspensionEnabled && usageAccessEnabled) {
            return false;
        }
        // The dialog is shown only from ProtectionActivity; any other activity gets false.
        if (activity instanceof ProtectionActivity) {
            ProtectionActivity protectionActivity = (ProtectionActivity) activity;
            FloatPermissionDialog.newInstance("time")
                .show(protectionActivity.getSupportFragmentManager(), "floatPermissionDialog");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否完成了所有权限申请
     */
    public boolean isAllCompleted() {
        // Requires all seven flags from the last refresh. Callers should refresh first, as
        // checkPermissions does.
        if (activity != null && protectView != null
            && batteryEnabled && pushEnabled
            && notifyListenerEnabled && fileAccessEnabled
            && autoStartEnabled && suspensionEnabled
            && usageAccessEnabled) {
            // Each true result shows the completed view and sends a "TRUE" quickFix event, so
            // repeated calls send repeated events.
            protectView.showProtectCompleted();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("request")
                .setType("realtimeProtect")
                .setPageName("scanFinish")
                .setPosition("quickFix")
                .setRequestType("TRUE")
                .build());
            // Inside checkPermissions firstRun is always false at this point, because a true value
            // returns earlier, so this second event is sent there.
            if (!firstRun) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("request")
                    .setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("quickFix")
                    .build());
            }
            return true;
        }
        return false;
    }

    /**
     * 刷新状态
     */
    public void refreshLayouts() {
        if (activity == null || protectView == null) {
            return;
        }
        // *********  文件管理权限 *******************/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below Android R the file step is hidden and counted as enabled.
            protectView.hideFileAccessLayout();
            fileAccessEnabled = true;
        } else {
            fileAccessEnabled = ExternalStorageUtils.hasAndroidDataPermission();
            protectView.updateFileAccessLayout(fileAccessEnabled);
            // Like every other "show" event, this is sent only on the first refresh.
            if (reportShown) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("fileManagement")
                    .build());
            }
        }

        // ********* 使用情况权限 ******************/
        usageAccessEnabled = !ScreenState.needUsageAccessPermission();
        // Usage access counts as enabled when ScreenState reports it no longer needs the
        // permission.
        protectView.updateUsageAccessLayout(usageAccessEnabled);
        if (reportShown) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("realtimeProtect")
                .setPageName("scanFinish")
                .setPosition("usageAccess")
                .build());
        }

        // *********    电池优化权限  ********************//
        if (NetworkUtils.isIgnoreBatteryOptimizations()) {
            // Battery counts as enabled when either check reports optimization ignored.
            batteryEnabled = true;
        } else {
            batteryEnabled = BatteryOptimizationHelper.isBatteryOptimizationIgnored();
        }
        protectView.updatePowerLayout(batteryEnabled);
        if (reportShown) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("realtimeProtect")
                .setPageName("scanFinish")
                .setPosition("batteryOptimization")
                .build());
        }

        // ******************  推送权限 ***************************//
        if (ActivityDismisser.areNotificationsEnabled(AppContextHolder.getContext())
            && SettingsManager.getInstance().getSettingsSwitchStatus()) {
            // Push needs both system notifications and the in-app switch; requestNotifyPermission
            // turns the switch on.
            protectView.hideNotifyPLayout(true);
            pushEnabled = true;
        } else {
            protectView.hideNotifyPLayout(false);
            pushEnabled = false;
        }

        // ******************   通知管理权限  ***************************//
        notifyListenerEnabled = AppUtils.isNotificationListenerEnabled();
        // The notification listener status comes directly from AppUtils.
        protectView.updateNotifyMLayout(notifyListenerEnabled);

        // *********   自启动权限 **********************/
        autoStartEnabled = (NetworkUtils.isAutoStartAppEnabled() && AutoStartGuide.hasAutoStartPermission())
            || !NetworkUtils.isAutoStartAppEnabled();
        // True when the auto-start feature is off, or when it is on and the permission is held.
        // Only feature on with the permission missing gives false.
        protectView.updateAutoStartMLayout(autoStartEnabled);

        // ******* 后台弹出页面权限  ***************//
        suspensionEnabled = FloatWindowUtil.hasOverlayPermission();
        protectView.updateOverlaysLayout(suspensionEnabled);
        // The float window status counts only when the overlay permission is granted.
        floatEnabled = suspensionEnabled && FloatWindowUtil.isFloatWindowOpened();
        protectView.updateFloatStatus(floatEnabled);

        // ******* 修正中的状态 *************************/
        int remaining = countRemaining();
        // The view gets the count of missing items. For example, all granted except auto-start and
        // push gives 2.
        protectView.updateProtectProgress(remaining);

        if (reportShown) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("realtimeProtect")
                .setPageName("scanFinish")
                .setPosition("pushPermission")
                .build());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("realtimeProtect")
                .setPageName("scanFinish")
                .setPosition("NotificationListenerService")
                .build());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("realtimeProtect")
                .setPageName("scanFinish")
                .setPosition("suspension")
                .build());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("realtimeProtect")
                .setPageName("scanFinish")
                .setPosition("autoStart")
                .build());
            // The quickFix "show" event is sent only when at least one item is still missing.
            if (remaining != 0) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("realtimeProtect")
                    .setPageName("scanFinish")
                    .setPosition("quickFix")
                    .build());
            }
        }
        // All later refreshes skip the "show" events. The sendResultEvent call that follows then
        // reports at most one pending item using the flags just refreshed.
        reportShown = false;

        // *********** 统计事件，统计每一个开关的状态 **************************/
        sendResultEvent();
    }


    @Override
    public void onDestroy() {
        // Drops both references. The null guards in the other methods then make them return early
        // or return false.
        if (activity != null) {
            activity = null;
        }
        if (protectView != null) {
            protectView = null;
        }
    }

    /**
     * Nothing to do on pause or resume; state is refreshed only through refreshLayouts.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
