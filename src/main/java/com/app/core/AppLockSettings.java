package com.app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings of the out-of-app features (app camouflage, floating ball, auto clean on unlock,
 * charging screen, install/uninstall/Wi-Fi/picture prompts), kept in the "app_lock_settings"
 * preference file. A prompt's cloud switch counts as open only when the config sent 1; its local
 * switch is open until the user turns it off, and "modified" once the user has touched it.
 */
public class AppLockSettings {

    private static final String FILE = "app_lock_settings";

    private static final String KEY_CAMOUFLAGED_APPS = "key_camouflaged_apps";
    private static final String KEY_AUTHORIZED = "key_camouflage_authorized";
    private static final String KEY_DECEIVE_ENABLED = "key_deceive_enabled";
    private static final String KEY_APP_LOCKED = "key_app_locked";
    private static final String KEY_PATTERN_SET = "key_app_lock_pattern_set";
    private static final String KEY_ENABLE_APP_LIST = "key_enable_app_list";
    private static final String KEY_EXCLUDED_PACKAGES = "key_excluded_packages";
    private static final String KEY_INCLUDED_PACKAGES = "key_included_packages";

    private static final String KEY_AUTO_CLEAN_ENABLED = "key_auto_clean_enabled";
    private static final String KEY_AUTO_CLEAN_FROM = "key_auto_clean_from";
    private static final String KEY_AUTO_CLEANED_TIME = "key_auto_cleaned_time";
    private static final String KEY_AUTO_CLEAN_GAP = "key_auto_clean_gap";
    private static final String KEY_AUTO_CLEAN_AGGREGATION = "key_auto_clean_with_aggregation";
    private static final String KEY_AUTO_CLEAN_NEW_OPEN_DAYS = "key_auto_clean_new_open_days";
    private static final String KEY_AUTO_CLEAN_GUIDE_SWITCH = "key_auto_clean_guide_switch";
    private static final String KEY_GUIDE_DISMISSED = "key_protection_guide_showed";
    private static final String KEY_GUIDE_DISMISSED_FROM = "key_protection_guide_showed_from";
    private static final String KEY_ENTRY_RECORDED = "key_auto_start_entry";
    private static final String KEY_ENTRY_FROM = "key_auto_start_entry_from";

    private static final String KEY_FLOAT_SHOW_POSITION = "key_float_only_launcher";
    private static final String KEY_LAST_TIP_SHOW_TIME = "key_float_last_tip_show_time";
    private static final String KEY_CLEAN_TIME = "key_float_clean_time";
    private static final String KEY_SPEED_TIME = "key_float_speed_time";
    private static final String KEY_WARM_TIME = "key_float_warm_time";
    private static final String KEY_BATTERY_TIME = "key_float_battery_time";
    private static final String KEY_OUTBAR_ENABLED = "key_outbar_enabled";
    private static final String KEY_AUTO_START_CLICKED = "key_outbar_auto_start_clicked";
    private static final String KEY_READ_CLICKED = "key_outbar_read_clicked";

    private static final String KEY_CHARGING_ALERT = "key_charging_alert_enabled";
    private static final String KEY_CHARGING_OP = "key_charging_op_enabled";
    private static final String KEY_CHARGING_OP_ACTIVE_DAYS = "key_charging_op_active_days";
    private static final String KEY_TIMING_CLEAN_NOTIFY = "key_timing_clean_notify_enabled";

    private static final String KEY_UNINSTALL_CLOUD = "key_uninstall_clean_pop";
    private static final String KEY_UNINSTALL_LOCAL = "key_uninstall_clean_enabled";
    private static final String KEY_UNINSTALL_LAST_SHOW = "key_uninstall_last_show_time";
    private static final String KEY_INSTALL_CLOUD = "key_charging_op_clean_install_apk";
    private static final String KEY_INSTALL_LOCAL = "key_installed_apk_clean_enabled";
    private static final String KEY_INSTALL_LAST_SHOW = "key_install_last_show_time";
    private static final String KEY_WIFI_CLOUD = "key_charging_op_wifi_check_pop";
    private static final String KEY_WIFI_LOCAL = "key_wifi_lock_enabled";
    private static final String KEY_WIFI_LAST_SHOW = "key_wifi_monitor_last_show_time";
    private static final String KEY_PIC_CLOUD = "key_picture_clean_switch";
    private static final String KEY_PIC_LOCAL = "key_external_pic_scan_open";
    private static final String KEY_PIC_LAST_SHOW = "key_pic_clean_last_show_time";

    private static SharedPreferences prefs() {
        return SharedPrefs.getPreferences(FILE);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    private static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private static boolean isCloudOpened(String key) {
        return prefs().getInt(key, 0) == 1;
    }

    // ---- generic values ----

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void saveValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Writes pending changes to disk before returning.
     */
    public static void applyChanges() {
        prefs().edit().commit();
    }

    // ---- app camouflage ----

    public static void addCamouflagedApp(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        Set<String> apps = getCamouflagedApps();
        apps.add(pkg);
        prefs().edit().putStringSet(KEY_CAMOUFLAGED_APPS, apps).apply();
    }

    public static void removeCamouflagedApp(String pkg) {
        Set<String> apps = getCamouflagedApps();
        apps.remove(pkg);
        prefs().edit().putStringSet(KEY_CAMOUFLAGED_APPS, apps).apply();
    }

    public static boolean isAuthorized() {
        return getBoolean(KEY_AUTHORIZED, false);
    }

    /**
     * Authorising the camouflage also turns it on.
     */
    public static void setAuthorized(boolean authorized) {
        putBoolean(KEY_AUTHORIZED, authorized);
        if (authorized) {
            putBoolean(KEY_DECEIVE_ENABLED, true);
        }
    }

    /**
     * Whether the camouflage (social-app filter) is on; off until the user authorises it.
     */
    public static boolean isFilterEnabled() {
        return getBoolean(KEY_DECEIVE_ENABLED, false);
    }

    public static void setDeceiveEnabled(boolean enabled) {
        putBoolean(KEY_DECEIVE_ENABLED, enabled);
    }

    public static void setAppLocked(boolean locked) {
        putBoolean(KEY_APP_LOCKED, locked);
    }

    public static boolean isPatternSet() {
        return getBoolean(KEY_PATTERN_SET, false);
    }

    /**
     * Comma-separated packages the camouflage covers: those chosen on the camouflage page, else the
     * built-in social apps until the config sends a list.
     */
    public static String getPackageList() {
        if (prefs().contains(KEY_CAMOUFLAGED_APPS)) {
            return TextUtils.join(",", prefs().getStringSet(KEY_CAMOUFLAGED_APPS, new HashSet<String>()));
        }
        String list = prefs().getString(KEY_ENABLE_APP_LIST, null);
        return TextUtils.isEmpty(list) ? SocialAppFilter.PACKAGE_LIST : list;
    }

    /**
     * The apps chosen on the camouflage page; until a first choice, the list given by the config or
     * the built-in one.
     */
    private static Set<String> getCamouflagedApps() {
        return new HashSet<>(Arrays.asList(TextUtils.split(getPackageList(), ",")));
    }

    public static void setEnableAppList(String list) {
        prefs().edit().putString(KEY_ENABLE_APP_LIST, list).apply();
    }

    public static Set<String> getExcludedPackages() {
        return new HashSet<>(prefs().getStringSet(KEY_EXCLUDED_PACKAGES, new HashSet<String>()));
    }

    public static Set<String> getIncludedPackages() {
        return new HashSet<>(prefs().getStringSet(KEY_INCLUDED_PACKAGES, new HashSet<String>()));
    }

    // ---- auto clean ----

    public static boolean isAutoCleanEnabled() {
        return getBoolean(KEY_AUTO_CLEAN_ENABLED, false);
    }

    public static void setAutoCleanEnabled(boolean enabled, String from) {
        putBoolean(KEY_AUTO_CLEAN_ENABLED, enabled);
        prefs().edit().putString(KEY_AUTO_CLEAN_FROM, from == null ? "" : from).apply();
    }

    /**
     * The full auto-clean page on unlock follows the auto-clean switch.
     */
    public static boolean isAcEnabled() {
        return isAutoCleanEnabled();
    }

    public static boolean isLockOpened() {
        return isAutoCleanEnabled();
    }

    public static void markAutoCleaned() {
        putLong(KEY_AUTO_CLEANED_TIME, System.currentTimeMillis());
    }

    public static void setAutoCleanGap(float gap) {
        prefs().edit().putFloat(KEY_AUTO_CLEAN_GAP, gap).apply();
    }

    public static void setAutoCleanWithAggregation(boolean aggregation) {
        putBoolean(KEY_AUTO_CLEAN_AGGREGATION, aggregation);
    }

    public static void setAutoCleanNewOpenDays(int days) {
        saveValue(KEY_AUTO_CLEAN_NEW_OPEN_DAYS, days);
    }

    public static void setAutoCleanGuideSwitch(int value) {
        saveValue(KEY_AUTO_CLEAN_GUIDE_SWITCH, value);
    }

    public static boolean isGuideDismissed() {
        return getBoolean(KEY_GUIDE_DISMISSED, false);
    }

    public static void setProtectionGuideShowed(boolean showed, String from) {
        putBoolean(KEY_GUIDE_DISMISSED, showed);
        prefs().edit().putString(KEY_GUIDE_DISMISSED_FROM, from == null ? "" : from).apply();
    }

    public static void recordEntry(boolean entered, String from) {
        putBoolean(KEY_ENTRY_RECORDED, entered);
        prefs().edit().putString(KEY_ENTRY_FROM, from == null ? "" : from).apply();
    }

    /**
     * Days since the app was first launched, counting the first day as 1.
     */
    public static int getActivatedDays() {
        return CleanPrefs.getFirstLaunchWhenLaunchDays();
    }

    // ---- floating ball ----

    /**
     * Whether the floating ball shows only over the launcher; on by default.
     */
    public static boolean isFloatShowPosition() {
        return getBoolean(KEY_FLOAT_SHOW_POSITION, true);
    }

    public static void setFloatShowPosition(boolean onlyLauncher) {
        putBoolean(KEY_FLOAT_SHOW_POSITION, onlyLauncher);
    }

    public static boolean isOnlyShowLauncher() {
        return isFloatShowPosition();
    }

    public static long getLastTipShowTime() {
        return getLong(KEY_LAST_TIP_SHOW_TIME);
    }

    public static void setLastTipShowTime(long time) {
        putLong(KEY_LAST_TIP_SHOW_TIME, time);
    }

    public static long getCleanTime() {
        return getLong(KEY_CLEAN_TIME);
    }

    public static void setCleanTime(long time) {
        putLong(KEY_CLEAN_TIME, time);
    }

    public static long getSpeedTime() {
        return getLong(KEY_SPEED_TIME);
    }

    public static void setSpeedTime(long time) {
        putLong(KEY_SPEED_TIME, time);
    }

    public static long getWarmTime() {
        return getLong(KEY_WARM_TIME);
    }

    public static void setWarmTime(long time) {
        putLong(KEY_WARM_TIME, time);
    }

    public static long getBatteryTime() {
        return getLong(KEY_BATTERY_TIME);
    }

    public static void setBatteryTime(long time) {
        putLong(KEY_BATTERY_TIME, time);
    }

    public static boolean isOutbarEnabled() {
        return getBoolean(KEY_OUTBAR_ENABLED, true);
    }

    public static boolean isAutoStartDismissed() {
        return getBoolean(KEY_AUTO_START_CLICKED, false);
    }

    public static void setAutoStartClicked(boolean clicked) {
        putBoolean(KEY_AUTO_START_CLICKED, clicked);
    }

    public static boolean isNotificationDismissed() {
        return getBoolean(KEY_READ_CLICKED, false);
    }

    public static void setReadClicked(boolean clicked) {
        putBoolean(KEY_READ_CLICKED, clicked);
    }

    // ---- charging and timing clean ----

    public static boolean isChargingAlertEnabled() {
        return getBoolean(KEY_CHARGING_ALERT, true);
    }

    public static void setChargingAlertEnabled(boolean enabled) {
        putBoolean(KEY_CHARGING_ALERT, enabled);
    }

    /**
     * The cloud switch for the charging screen; off until the config turns it on.
     */
    public static boolean isChargingOpEnabled() {
        return getBoolean(KEY_CHARGING_OP, false);
    }

    public static void setChargingOpEnabled(boolean enabled) {
        putBoolean(KEY_CHARGING_OP, enabled);
    }

    public static void setChargingOpActiveDays(int days) {
        saveValue(KEY_CHARGING_OP_ACTIVE_DAYS, days);
    }

    public static boolean isTimingCleanNotifyEnabled() {
        return getBoolean(KEY_TIMING_CLEAN_NOTIFY, true);
    }

    public static void setTimingCleanNotifyEnabled(boolean enabled) {
        putBoolean(KEY_TIMING_CLEAN_NOTIFY, enabled);
    }

    public static boolean isTimingCleanNotifyOpened() {
        return isTimingCleanNotifyEnabled();
    }

    // ---- uninstall prompt ----

    public static void setUninstallCleanPopEnabled(boolean enabled) {
        saveValue(KEY_UNINSTALL_CLOUD, enabled ? 1 : 0);
    }

    public static boolean isUninstallCloudSwitchOpened() {
        return isCloudOpened(KEY_UNINSTALL_CLOUD);
    }

    public static boolean isUninstallCleanEnabled() {
        return getBoolean(KEY_UNINSTALL_LOCAL, true);
    }

    public static void setUninstallCleanEnabled(boolean enabled) {
        putBoolean(KEY_UNINSTALL_LOCAL, enabled);
    }

    public static boolean isUninstallLocalSwitchOpened() {
        return isUninstallCleanEnabled();
    }

    public static boolean isUninstallLocalSwitchModified() {
        return prefs().contains(KEY_UNINSTALL_LOCAL);
    }

    public static void recordUninstallShow() {
        putLong(KEY_UNINSTALL_LAST_SHOW, System.currentTimeMillis());
    }

    public static long getUninstallLastShowTimeMs() {
        return getLong(KEY_UNINSTALL_LAST_SHOW);
    }

    // ---- install prompt ----

    public static void setChargingOpCleanInstallApk(int value) {
        saveValue(KEY_INSTALL_CLOUD, value);
    }

    public static boolean isInstallCloudSwitchOpened() {
        return isCloudOpened(KEY_INSTALL_CLOUD);
    }

    public static boolean isInstalledApkCleanEnabled() {
        return getBoolean(KEY_INSTALL_LOCAL, true);
    }

    public static void setInstalledApkCleanEnabled(boolean enabled) {
        putBoolean(KEY_INSTALL_LOCAL, enabled);
    }

    public static boolean isInstallLocalSwitchOpened() {
        return isInstalledApkCleanEnabled();
    }

    public static boolean isInstallLocalSwitchModified() {
        return prefs().contains(KEY_INSTALL_LOCAL);
    }

    public static void recordInstallCleanShown() {
        putLong(KEY_INSTALL_LAST_SHOW, System.currentTimeMillis());
    }

    public static long getInstallLastShowTime() {
        return getLong(KEY_INSTALL_LAST_SHOW);
    }

    // ---- Wi-Fi connected prompt ----

    public static void setChargingOpWifiCheckPop(int value) {
        saveValue(KEY_WIFI_CLOUD, value);
    }

    public static boolean isWifiMonitorCloudOpened() {
        return isCloudOpened(KEY_WIFI_CLOUD);
    }

    public static boolean isWifiLockEnabled() {
        return getBoolean(KEY_WIFI_LOCAL, true);
    }

    public static void setWifiLockEnabled(boolean enabled) {
        putBoolean(KEY_WIFI_LOCAL, enabled);
    }

    public static boolean isWifiMonitorLocalOpened() {
        return isWifiLockEnabled();
    }

    public static boolean isWifiMonitorLocalModified() {
        return prefs().contains(KEY_WIFI_LOCAL);
    }

    public static long getWifiMonitorLastShowTime() {
        return getLong(KEY_WIFI_LAST_SHOW);
    }

    public static void setWifiMonitorLastShowTime(long time) {
        putLong(KEY_WIFI_LAST_SHOW, time);
    }

    // ---- picture clean prompt ----

    public static void setPictureCleanSwitch(int value) {
        saveValue(KEY_PIC_CLOUD, value);
    }

    public static boolean isPicCleanCloudSwitchOpened() {
        return isCloudOpened(KEY_PIC_CLOUD);
    }

    public static boolean isExternalPicScanOpen() {
        return getBoolean(KEY_PIC_LOCAL, true);
    }

    public static void setExternalPicScanOpen(boolean open) {
        putBoolean(KEY_PIC_LOCAL, open);
    }

    public static boolean isPicCleanLocalSwitchOpened() {
        return isExternalPicScanOpen();
    }

    public static void recordPicCleanLaunch() {
        putLong(KEY_PIC_LAST_SHOW, System.currentTimeMillis());
    }

    public static long getPicCleanLastShowTimeMs() {
        return getLong(KEY_PIC_LAST_SHOW);
    }
}
