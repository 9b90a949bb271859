/*
 * Shows a list of permission prompts and opens the matching request or settings screen when a row
 * is tapped. onResume rebuilds the list from fresh checks, so it changes after the user returns
 * from a screen that an item opened. Each PermissionItem carries its text, icon and type.
 * performAction switches on the type to launch the right screen, then logs a click event with a
 * per-type column code.
 */
package com.zenretec.targetsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.AccessibilityUtils2;
import com.app.core.ActivityDismisser;
import com.app.core.AppContextHolder;
import com.app.core.AppUtils;
import com.app.core.BatteryOptimizationHelper;
import com.app.core.CleanPrefs;
import com.app.core.StorageGuideDialog;
import com.app.core.UsageAccessHelper;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.AutoStartGuide;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionManagerActivity extends ImmersiveActivity {
    private RecyclerViewPlus recyclerView;
    private PermissionManagerAdapter adapter;


    /**
     * Must run before loadPermissionItems, which uses the adapter; onCreate runs it before the
     * first onResume.
     */
    private void initRecyclerView() {
        this.recyclerView = this.findViewById(R.id.rv_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new PermissionManagerAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void loadPermissionItems() {
        // A new list is built on each call. The order of the checks below sets the row order:
        // storage, overlay, notification listener, notification bar, battery, auto-start. If no
        // check passes, the list is empty and no rows are shown.
        List<PermissionItem> items = new ArrayList<>();

        // 存储权限
        if (PermissionPrivacyHelper.hasPermissions(this, PermissionPrivacyHelper.STORAGE_PERMISSIONS)) {
            PermissionItem storagePermItem = new PermissionItem();
            storagePermItem.title = "存储权限";
            storagePermItem.description = "扫描手机中的冗余垃圾";
            storagePermItem.type = PermissionItem.TYPE_STORAGE;
            storagePermItem.iconRes = R.drawable.ic_file_access;
            items.add(storagePermItem);
        }

        // 悬浮框权限
        if (AccessibilityUtils2.hasOverlayPermission(this)) {
            PermissionItem overlayItem = new PermissionItem();
            overlayItem.title = "悬浮窗权限";
            overlayItem.description = "用于垃圾及时清零";
            overlayItem.type = PermissionItem.TYPE_OVERLAY;
            overlayItem.iconRes = R.drawable.ic_fuchuan_new;
            items.add(overlayItem);
        }

        // 通知读取权限
        if (AppUtils.isNotificationListenerEnabled()) {
            PermissionItem notifItem = new PermissionItem();
            notifItem.title = "通知读取权限";
            notifItem.description = "拦截垃圾通知";
            notifItem.type = PermissionItem.TYPE_NOTIFICATION_LISTENER;
            notifItem.iconRes = R.drawable.ic_tongzhilan;
            items.add(notifItem);
        }

        // 通知栏权限
        if (ActivityDismisser.needsNotificationBarPermission(AppContextHolder.getContext())) {
            PermissionItem notificationBarItem = new PermissionItem();
            notificationBarItem.title = "通知栏权限";
            notificationBarItem.description = "实时检测手机卡顿";
            notificationBarItem.type = PermissionItem.TYPE_NOTIFICATION_BAR;
            notificationBarItem.iconRes = R.drawable.protect_ic_notice;
            items.add(notificationBarItem);
        }

        // 电池优化权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !CleanPrefs.isIgnoreBatteryOptimizations()
                && BatteryOptimizationHelper.isOptimizationNeeded()) {
            PermissionItem batteryItem = new PermissionItem();
            batteryItem.title = "电池优化权限";
            batteryItem.description = "延长手机电池使用时间";
            batteryItem.type = PermissionItem.TYPE_BATTERY;
            batteryItem.iconRes = R.drawable.protect_ic_battery;
            items.add(batteryItem);
        }

        // 自启动权限
        if (CleanPrefs.isAutoStartAppEnabled() && AutoStartGuide.isSupported()) {
            PermissionItem autoStartItem = new PermissionItem();
            autoStartItem.title = "自启动权限";
            autoStartItem.description = "实时保护手机安全";
            autoStartItem.type = PermissionItem.TYPE_AUTO_START;
            autoStartItem.iconRes = R.drawable.ic_quanxian;
            items.add(autoStartItem);
        }

        // Hands the new list to the adapter, which replaces its list and redraws.
        this.adapter.setItems(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initRecyclerView looks up rv_list.
        super.setContentView(R.layout.layout_permission_manager);
        initRecyclerView();

        // The page "show" event is logged once per activity creation, not on each resume.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                .setPageName("permission")
                .setType("page")
                .build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt here rather than in onCreate, so a permission changed in settings is
        // reflected on return.
        loadPermissionItems();
    }

    /**
     * 权限项数据类
     */
    public static class PermissionItem {
        /**
         * Type codes are private but still readable by the enclosing activity. They are not the
         * logged column values: TYPE_AUTO_START is 67 but logs "7".
         */
        private static final int TYPE_STORAGE = 1;
        private static final int TYPE_OVERLAY = 2;
        private static final int TYPE_NOTIFICATION_LISTENER = 3;
        private static final int TYPE_NOTIFICATION_BAR = 4;
        private static final int TYPE_FRAGMENT = 5;
        private static final int TYPE_BATTERY = 6;
        private static final int TYPE_AUTO_START = 67;

        public String title;
        public String description;
        public int type;
        public int iconRes;

        /**
         * 执行权限操作
         */
        public void performAction(Activity activity) {
            // Every branch assigns column1, so the event below always has a column value.
            String column1;
            switch (type) {
                case TYPE_STORAGE:
                    new StorageGuideDialog(activity).show();
                    column1 = "1";
                    break;
                case TYPE_OVERLAY:
                    AccessibilityUtils2.requestOverlayPermission(activity);
                    column1 = "2";
                    break;
                case TYPE_NOTIFICATION_LISTENER:
                    AppUtils.openNotificationListenerSettings(activity);
                    column1 = "3";
                    break;
                case TYPE_NOTIFICATION_BAR:
                    ActivityDismisser.openNotificationBarSettings(activity);
                    column1 = "4";
                    break;
                case TYPE_FRAGMENT:
                    // The cast needs the caller to be a FragmentActivity; any other Activity
                    // throws ClassCastException here.
                    UsageAccessHelper.requestUsageAccess((FragmentActivity) activity);
                    column1 = "5";
                    break;
                case TYPE_BATTERY:
                    // startActivity throws if no activity handles the intent. The exception is
                    // caught and printed, and the click is still logged with "6".
                    try {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        // This request action takes the target app as a "package:" URI.
                        intent.setData(Uri.parse("package:" + AppContextHolder.getContext().getPackageName()));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    column1 = "6";
                    break;
                case TYPE_AUTO_START:
                    AutoStartGuide.startGuide(activity);
                    column1 = "7";
                    break;
                // An unknown type opens nothing and logs "1", the same code as storage.
                default:
                    column1 = "1";
                    break;
            }

            // 发送统计事件
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setPageName("permission")
                    .setType("page")
                    .setColumn1(column1)
                    .build());
        }
    }
}
