/*
 * Presenter for the settings screen; it keeps an ordered list of DialogConfig items and hands that
 * list to an ISettingsView. onCreate fills the list and onViewCreated renders it, so onCreate has
 * to run first or the view receives an empty list. reloadData clears the list, rebuilds it and
 * renders it again. Which items appear depends on checks made at build time: Wi-Fi display,
 * authorization, charging settings and whether a local account exists.
 */
package com.app.core;

import com.zenretec.R;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.settings.presenter.ISettingsPresenter;
import com.zenretec.ui.settings.view.ISettingsView;

import ex.f.CPActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenter implements ISettingsPresenter {

       // 使用ArrayList初始化settingItems
       private final List<DialogConfig> settingItems;

       /**
        * Integer.MIN_VALUE means nothing is pending; onResume acts only when this is a valid index
        * into settingItems, and then resets it.
        */
       private int pendingNotifyIndex = Integer.MIN_VALUE;

       /**
        * Set once in the constructor; every method that renders or notifies goes through it.
        */
       private ISettingsView view;

    /**
     * The list starts empty, and nothing is added until onCreate or reloadData runs.
     */
    public SettingsPresenter(ISettingsView view) {
        this.view = view;
        this.settingItems = new ArrayList<>();
    }

    /**
     * Appends to settingItems without clearing it, so two calls in a row duplicate every item;
     * reloadData clears first. The order of additions here is the display order. Items differ only
     * in type code and title resource, and hasSwitch is false on all of them.
     */
    private void buildSettingItems() {
        // 清理设置
        DialogConfig tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 9;
        tempDialogConfig.titleResId = R.string.clean_setting_title;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // 悬浮窗
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 25;
        tempDialogConfig.titleResId = R.string.float_window_setting_title;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // 通知栏清理
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 3;
        tempDialogConfig.titleResId = R.string.ongoing_notification_title;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // 自动清理
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 12;
        tempDialogConfig.titleResId = R.string.auto_clean;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // 管家开机自启动
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 29;
        tempDialogConfig.titleResId = R.string.association_start;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // wifi安全扫描
        if (NetworkUtils.isWifiShowEnabled()) {
            tempDialogConfig = new DialogConfig();
            tempDialogConfig.type = 16;
            tempDialogConfig.titleResId = R.string.wifi_safe_scan;
            tempDialogConfig.hasSwitch = false;
            settingItems.add(tempDialogConfig);
        }

        // 应用反查杀通知
        if (AppLockSettings.isAuthorized()) {
            tempDialogConfig = new DialogConfig();
            tempDialogConfig.type = 13;
            // This title comes from the ex.f package's R class rather than the app's own
            // resources.
            tempDialogConfig.titleResId = ex.f.R.string.application_deceive;
            tempDialogConfig.hasSwitch = false;
            settingItems.add(tempDialogConfig);
        }

        // 安装包自动清理
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 14;
        tempDialogConfig.titleResId = R.string.installed_apk_clean_alert;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // 卸载残留清理提醒
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 15;
        tempDialogConfig.titleResId = R.string.uninstall_clean_alert;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);
        //定时清理通知窗
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 34;
        tempDialogConfig.titleResId = R.string.timing_clean_notify_window;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // 充电保护
        if (AppLockSettings.isChargingOpEnabled() && !CPActivity.shouldShow()) {
            tempDialogConfig = new DialogConfig();
            tempDialogConfig.type = 11;
            tempDialogConfig.titleResId = R.string.charging_protection;
            tempDialogConfig.hasSwitch = false;
            settingItems.add(tempDialogConfig);
        }

        //设置推荐
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 10;
        tempDialogConfig.titleResId = R.string.setting_item_recommend_title;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // 回收站
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 18;
        tempDialogConfig.titleResId = R.string.album_recycle_bin_setting;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        //图库检测第三方是否加密
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 20;
        tempDialogConfig.titleResId = R.string.external_pic_scan_monitoring;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // 用户协议
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 6;
        tempDialogConfig.titleResId = R.string.str_user_agree;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // 隐私协议
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 7;
        tempDialogConfig.titleResId = R.string.str_user_secret;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        //未成年保护协议
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 22;
        tempDialogConfig.titleResId = R.string.str_youth_user_secret;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        // 用户已登录时才显示
        if (Account.isLocalExisted()) {

            // 退出登录
            tempDialogConfig = new DialogConfig();
            tempDialogConfig.type = 17;
            tempDialogConfig.titleResId = R.string.str_signout;
            tempDialogConfig.hasSwitch = false;
            settingItems.add(tempDialogConfig);

            //账号注销
            tempDialogConfig = new DialogConfig();
            tempDialogConfig.type = 21;
            tempDialogConfig.titleResId = R.string.str_user_account_un_register;
            tempDialogConfig.hasSwitch = false;
            settingItems.add(tempDialogConfig);
        }

        //权限管理
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 23;
        tempDialogConfig.titleResId = R.string.str_permission_manager;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        //用户信息展示
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 24;
        tempDialogConfig.titleResId = R.string.str_user_info_change;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);

        //隐私保护
        tempDialogConfig = new DialogConfig();
        tempDialogConfig.type = 26;
        tempDialogConfig.titleResId = R.string.str_privacy_policy;
        tempDialogConfig.hasSwitch = false;
        settingItems.add(tempDialogConfig);
    }

    /**
     * 重新构建设置项并刷新界面
     */
    public void reloadData() {
        // Does nothing when no view is attached, so the list keeps its old contents in that case.
        if (settingItems != null && view != null) {
            settingItems.clear();
            buildSettingItems();
            view.renderData(settingItems);
        }
    }

    @Override
    public void onCreate() {
        // Only builds the list; the view receives it later in onViewCreated.
        buildSettingItems();
    }

    @Override
    public void onResume() {
        if (pendingNotifyIndex >= 0 && pendingNotifyIndex < settingItems.size()) {
            // Refreshes the whole list through the view rather than a single row, even though an
            // index is tracked.
            view.notifyDataSetChanged();
            pendingNotifyIndex = Integer.MIN_VALUE;
        }
    }

    @Override
    public void onViewCreated() {
        // Passes the same list instance that reloadData later clears and refills.
        view.renderData(settingItems);
    }
}
