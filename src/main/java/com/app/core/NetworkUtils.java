/*
 * Stores and reads the app's persisted settings, feature switches, timestamps and counters as
 * key-value pairs. Most accessors go through SharedPrefs2 with a default value given per key. The
 * preference file returned by getPrefs holds the string sets, the first-start time and a few
 * flags. Setters fed with configured values skip sentinel inputs such as -1, -3, negative sizes or
 * non-positive hours, so the stored value stays as it was. The two daemon switches live under
 * their own preference name and are pushed to JavaDaemon whenever either changes, with
 * shouldDaemonStart combining several feature states. Day helpers turn stored epoch timestamps
 * into day counts or into the local start of today.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.libdaemon.daemon.JavaDaemon;
import com.zenretec.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Lint's CommitPrefEdits check is switched off for the whole class. Every edit() chain written
 * through getPrefs below still ends in commit(), which writes synchronously and returns whether
 * the write succeeded.
 */
@SuppressLint("CommitPrefEdits")
public class NetworkUtils {

    /**
     * Key of a string set in the getPrefs file rather than in SharedPrefs2.
     * getDisableCleanPackages reads it, and addDisableCleanPackages and removeDisableCleanPackage
     * rewrite the whole set.
     */
    private static final String disableCleanPackageKey = "key_disable_clean_package";
    private static final String appFirstStartTimeKey = "appFirstStartTime";
    private static final String newGameHotRedPointKey = "flagnewgameshowhotredpoint";
    /**
     * Public so other code can use the same key. hasReportEvent reads it as an int from the
     * getPrefs file and treats any value above 0 as reported.
     */
    public static final String flagReportEventKey = "flag_report_event";
    private static final String flagCleanResultClickedKey = "flag_clean_result_clicked";

    /**
     * 是否需要在首页显示彻底清理，默认true
     */
    private static final String homeNeedDisplayDeepCleanKey = "key_home_need_display_deepclean";
    private static final String versionCodeKey = "key_version_code";
    private static final String homeFgResultCorrectKey = "key_is_home_fg_result_correct";

    private static final String enableCleanNotificationKey = "key_enable_clean_notification";
    private static final String autoScanEnabledKey = "key_auto_scan_enabled";
    /**
     * Whitelist key holding a string set in the getPrefs file. addNotificationCleanWhitelist only
     * ever grows this set; no method here removes entries from it.
     */
    private static final String notificationCleanWhitelistKey = "key_notification_clean_whitelist";
    /**
     * Blacklist key holding a string set in the getPrefs file. The add and remove methods below
     * both copy the stored set before changing it and write the copy back.
     */
    private static final String notificationCleanBlacklistKey = "key_notification_clean_blacklist";
    private static final String firstNonOpTimeKey = "key_first_non_op_time";
    private static final String notifyCleanCountKey = "key_notify_clean_count"; //通知栏一键清理的累计量
    private static final String hideByUserKey = "key_hide_by_user";
    private static final String notifyCleanRetentionTimeKey = "key_notify_clean_retention_time";
    private static final String videoCleanLastUsedDayKey = "key_video_clean_last_used_day"; //视频清理最近使用当天零点的时间戳
    private static final String newCleanLastUsedDayKey = "key_new_clean_last_used_day"; //新手清理最近使用当天零点的时间戳
    private static final String allCleanLastUsedDayKey = "key_all_clean_last_used_day"; //全面清理最近使用当天零点的时间戳
    private static final String neverShowNotifyDialogKey = "never_show_notify_dialog";
    private static final String cleanFinishTimeKey = "key_clean_finish_time"; //清理完成时间
    private static final String appFirstRunKey = "key_app_first_run"; //app是否首次启动
    /**
     * Only a prefix, not a full key. markNotifyDialogShown and isNotifyDialogShown append the
     * dialog id to it, so id "a" is stored under "notify_dialog_showa", giving one boolean per id.
     */
    private static final String notifyDialogShowKey = "notify_dialog_show";
    private static final String commonFunctionsLimitNumKey = "key_common_functions_limit_num";
    private static final String cleanNotifyTimeKey = "key_clean_notify_time"; //通知栏一键清理的时间戳
    private static final String cleanNotifyFinishGapKey = "key_clean_notify_finish_gap";
    private static final String cleanNotifyShowGapKey = "key_clean_notify_show_gap";
    private static final String cleanNotifyMinSizeKey = "key_clean_notify_min_size"; //通知栏一键清理的最小大小，兆
    private static final String firstLaunchTimeKey = "key_first_launch_time"; //app第一次启动的时间戳

    private static final String wechatCleanTimeKey = "key_wechat_clean_time"; //微信清理时间戳
    private static final String firstLaunchWhenLaunchTimeKey = "key_first_launch_when_launch_time";

    private static final String cleanInBgIntervalHoursKey = "key_clean_in_bg_interval_hours";

    private static final String wechatCleanPageEnterTimeKey = "key_wechat_clean_page_enter_time"; //微信清理页面进入时间戳
    /**
     * The value of this constant is passed as the first argument of SharedPrefs2.getIn and
     * putAndCommit, separate from the key. This keeps the local and remote daemon switches apart
     * from the other settings under that name.
     */
    private static final String daemonSwitchPrefsNameKey = "key_daemon_switch_preferences_name"; //进程守护开关sp文件名称
    private static final String cleanWechatTipSizeKey = "key_clean_wechat_tip_size";
    private static final String cleanResultDetainSizeKey = "key_clean_result_detain_size"; //一键清理拦截触发基数
    private static final String ignoreBatteryOptimizationsKey = "key_ignore_battery_optimizations"; //是否忽略电池优化
    private static final String daemonRemoteSwitchKey = "key_daemon_remote_switch"; //进程守护远端开关
    private static final String daemonLocalSwitchKey = "key_daemon_local_switch"; //进程守护本地开关
    private static final String cpuCleanPageEnterTimeKey = "key_cpu_clean_page_enter_time";

    /**
     * 清理页面
     */
    private static final String cleanPageEnterTimeKey = "key_clean_page_enter_time";
    private static final String speedOnPageEnterTimeKey = "key_speed_on_page_enter_time";
    private static final String superPowerPageEnterTimeKey = "key_super_power_page_enter_time"; //超级省电界面进入时间戳
    private static final String videoCleanPageEnterTimeKey = "key_video_clean_page_enter_time";
    private static final String virusCleanPageEnterTimeKey = "key_virus_clean_page_enter_time";
    private static final String deepCleanPageEnterTimeKey = "key_deep_clean_page_enter_time";
    private static final String notificationCleanPageEnterTimeKey = "key_notification_clean_page_enter_time";
    private static final String packageCleanPageEnterTimeKey = "key_package_clean_page_enter_time";

    private static final String cleanPicFinishTimeKey = "key_clean_pic_finish_time"; //记录一键清理图片清理的时间点
    private static final String cleanVideoFinishTimeKey = "key_clean_video_finish_time"; //记录一键清理视频清理的时间点
    private static final String cleanQqFinishTimeKey = "key_clean_qq_finish_time"; //记录一键清理QQ清理的时间点
    private static final String cleanApkFinishTimeKey = "key_clean_apk_finish_time"; //记录一键清理APK清理的时间点
    private static final String cleanNotifyFinishTimeKey = "key_clean_notify_finish_time";
    private static final String cleanCpuFinishTimeKey = "key_clean_cpu_finish_time"; //记录清理CPU的时间点
    private static final String cleanPowerFinishTimeKey = "key_clean_power_finish_time"; //记录省电优化的时间点
    private static final String naticationTimeKey = "key_natification_time";
    private static final String notificationIntervalKey = "key_notification_interval"; //通知栏通知的间隔周期
    private static final String screenOnNotificationTimeKey = "key_screen_on_notification_time"; //亮屏通知的时间点

    private static final String virusKillFinishTimeKey = "key_virus_kill_finish_time"; //记录查杀病毒的时间点
    private static final String speedUpFinishTimeKey = "key_speed_up_finish_time"; //记录加速完成的时间点
    private static final String notificationCleanBackOpKey = "key_notification_clean_back_op";
    private static final String scanCoreThreadSizeKey = "key_scan_core_thread_size"; //扫描核心线程池数量
    private static final String detainActShowTimeKey = "key_detain_act_show_time"; //记录拦截页显示的时间
    private static final String videoCleanRedTipKey = "key_video_clean_red_tip"; //视频清理红色提示
    private static final String speedOnRedTipKey = "key_speed_on_red_tip"; //手机加速红色描述提示
    private static final String deepCleanRedTipKey = "key_deep_clean_red_tip"; //彻底清理红色描述提示
    private static final String wechatRedTipKey = "key_wechat_red_tip"; //微信清理红色描述提示
    private static final String picCleanRedTipKey = "key_pic_clean_red_tip"; //图片清理红色描述提示
    private static final String virusCleanRedTipBackupKey = "key_virus_clean_red_tip"; //病毒查杀红色描述提示
    private static final String patchCleanHistoryKey = "key_patch_clean_history"; //修复清理历史
    private static final String patchCleanTimeKey = "key_patch_clean_time"; //最后一次修复清理的时间
    private static final String privacyLeakageRiskScanDoneTimeKey = "key_privacy_leakage_risk_scan_done_time";

    private static final String lastLagAppKey = "key_last_lag_app";
    private static final String switchFunctionDetainKey = "key_switch_function_detain";
    private static final String switchUseEmptyChannelKey = "key_switch_use_empty_channel";
    private static final String switchAutoStartAppKey = "key_switch_auto_start_app";
    private static final String networkSpeedFinishTimeKey = "key_network_speed_finish_time"; //记录网络加速的时间点
    private static final String switchWifiShowKey = "key_switch_wifi_show";
    private static final String associationStartOpenKey = "key_association_start_open"; //是否开启关联启动，默认true，进程守护依赖此变量状态

    private static final String appActivationKey = "key_app_activation"; //激活状态
    private static final String notificationTipShowTimeKey = "key_notification_tip_show_time";

    private static final String rnCheckRedTipLastTimeKey = "key_rn_check_red_tip_last_time"; //RN检查红色提示上次的时间

    private static final String rnTempRedKey = "key_rn_temp_red"; //前端RN温度红点状态
    private static final String rnSpeedUpRedKey = "key_rn_speed_up_red"; //前端RN加速红点状态
    private static final String rnPowerRedKey = "key_rn_power_red";

    private static final String lagOptimizeFinishTimeKey = "key_lag_optimize_finish_time";

    /**
     * 是否需要申请权限，默认true
     */
    private static final String needRequestPhonePermissionKey = "key_need_request_phone_permission";
    private static final String rnWxRedKey = "key_rn_wx_red"; //微信红点
    private static final String protectionGuideAbKey = "key_protection_guide_ab"; //全局引导流程开关
    private static final String protectionGuideShowedKey = "key_protection_guide_showed"; //全局是否显示过保护引导弹框
    private static final String launchTimesKey = "key_launch_times"; //应用启动的次数

    /**
     * The day-count helpers divide elapsed milliseconds by this constant, so partial days round
     * down. Keep it a long so that products and remainders with epoch timestamps stay in long
     * arithmetic.
     */
    public static final long dayMillis = 86400000; //一天的毫秒数
    private static final String speedCheckFileKey = "key_speed_check_file"; //测速文件
    private static final String switchAppCoolScanResultPageKey = "key_switch_app_cool_scan_result_page";

    /**
     * 壁纸
     */
    private static final String wallpaperShowTimeKey = "key_wallpaper_show_time"; //壁纸最后一次显示的时间

    private static final String deepCleanFinishTimeKey = "key_deep_clean_finish_time"; //记录深度清理的时间点

    /**
     * 获取云控彻底清理推荐时间间隔
     */
    public static final String cloudIntervalDeepCleanRecommendKey = "key_cloud_interval_deep_clean_recommend";
    private static final String wifiScanLastTimeKey = "key_wifi_scan_last_time";
    private static final String saveWifiIdsKey = "key_save_wifi_ids";
    /**
     * 云控首页多功能留存
     */
    private static final String cloudSwitchHomeStayFunctionKey = "key_cloud_switch_home_stay_function";

    private static final String delAlbumPathKey = "key_del_album_path"; //记录删除图片所在的目录

    /**
     * 存储图片回收站弹窗首次显示标志，默认false
     */
    private static final String recycleDialogShowKey = "key_recycle_dialog_show";
    /**
     * Stored in milliseconds, while setDurationHomeStayFunction takes seconds. Both the getter
     * default and the setter fallback give 15,000 ms.
     */
    private static final String durationHomeStayFunctionKey = "key_duration_home_stay_function";
    private static final String isWallLaunchedKey = "key_is_wall_launched";
    private static final String wallpaperIntervalDaysKey = "key_wallpaper_interval_days";
    private static final String totalElectricityKey = "key_total_electricity"; //累计节省电量
    private static final String cloudSwitchDesktopWidgetKey = "key_cloud_switch_desktop_widget";

    /**
     * 云控首页常用推荐开关
     */
    public static final String cloudSwitchHomeTopRecommendKey = "key_cloud_switch_home_top_recommend";
    /**
     * 照片恢复站开关，默认打开
     */
    private static final String albumRecycleBinSwitchKey = "key_album_recycle_bin_switch";

    /**
     * 图片回收站删除图片的弹窗
     */
    private static final String albumDelNotificationShowTimeKey = "key_album_del_notification_show_time";

    private static final String timeNotifyLastCpuCoolKey = "key_time_notify_last_cpu_cool";

    private static final String notificationCleanHasOpenedKey = "key_notification_clean_has_opened"; //通知栏清理是否开启

    private static final String switchShowWallpaperKey = "key_switch_show_wallpaper";
    /**
     * Like the deep-clean interval, this is stored in milliseconds. The getter default of 4 hours
     * is 14,400,000 ms, and setCloudIntervalHomeTopRecommend converts its hours argument before
     * storing.
     */
    public static final String cloudIntervalHomeTopRecommendKey = "key_cloud_interval_home_top_recommend";

    /**
     * 用于判断自启动是否开启
     */
    public static boolean isAutoStartAppEnabled() {
        // Only a stored 1 counts as enabled. The default 0, or any other integer such as 2, gives
        // false. setSwitchAutoStartApp never stores -3.
        return SharedPrefs2.get(switchAutoStartAppKey, 0) == 1;
    }

    /**
     * Merges package names into the stored blacklist and ignores null or empty names. A null array
     * does nothing. An empty array first commits an empty set, which clears the list; the merge
     * loop then finds nothing to add.
     */
    public static void addNotificationCleanBlacklist(String... pkg) {
        if (pkg == null) {
            return;
        }
        if (pkg.length == 0) {
            getPrefs(AppContextHolder.getContext()).edit()
                    .putStringSet(NetworkUtils.notificationCleanBlacklistKey, new HashSet<String>()).commit();
        }
        // Reads with a fresh empty set as the default, then copies it. Android requires that the
        // set returned by getStringSet not be modified, so only the copy is edited and committed.
        Set<String> result = getNotificationCleanBlacklist(new HashSet<String>());
        Set<String> mergeSet = new HashSet<>(result);

        // changed stays false when every name is empty or already present, and then no second
        // write happens. Example: stored {a}, input ("a", "", "b") gives {a, b}, changed true, one
        // commit.
        boolean changed = false;
        for (String p : pkg) {
            if (!TextUtils.isEmpty(p) && mergeSet.add(p)) {
                changed = true;
            }
        }
        if (changed) {
            getPrefs(AppContextHolder.getContext()).edit()
                    .putStringSet(NetworkUtils.notificationCleanBlacklistKey, mergeSet).commit();
        }
    }

    /**
     * Uses the same merge rules as addNotificationCleanBlacklist, but on the disable-clean set. A
     * null array is ignored, an empty array clears the set, and empty names are skipped.
     */
    public static void addDisableCleanPackages(String... pkg) {
        if (pkg == null) {
            return;
        }
        if (pkg.length == 0) {
            getPrefs(AppContextHolder.getContext()).edit()
                    .putStringSet(NetworkUtils.disableCleanPackageKey, new HashSet<String>()).commit();
        }
        // The stored set is copied before any add, because the instance returned by
        // SharedPreferences must not be changed in place.
        Set<String> current = getDisableCleanPackages(new HashSet<String>());
        Set<String> next = new HashSet<>(current);

        boolean changed = false;
        for (String p : pkg) {
            if (!TextUtils.isEmpty(p) && next.add(p)) {
                changed = true;
            }
        }
        if (changed) {
            getPrefs(AppContextHolder.getContext()).edit()
                    .putStringSet(NetworkUtils.disableCleanPackageKey, next).commit();
        }
    }

    /**
     * Reads the running total, adds to it and writes it back. Adds of 0 or below are ignored, so
     * this method never lowers the count. Example: stored 10, adds 5 stores 15.
     */
    public static void addNotifyCleanCount(long adds) {
        if (adds > 0) {
            SharedPrefs2.putDefaultAndCommit(notifyCleanCountKey, (getNotifyCleanCount() + adds));
        }
    }

    /**
     * getLastLagApp reports 15 until this has written a value.
     */
    public static void setLastLagApp(int newLastLagApp) {
        SharedPrefs2.putDefaultAndCommit(lastLagAppKey, newLastLagApp);
    }

    public static boolean isFunctionDetainEnabled() {
        return SharedPrefs2.get(switchFunctionDetainKey, 0) == 1;
    }

    /**
     * Defaults to 1, so the result page counts as enabled until setSwitchAppCoolScanResultPage
     * stores some value other than 1.
     */
    public static boolean isCoolScanResultPageEnabled() {
        return SharedPrefs2.get(switchAppCoolScanResultPageKey, 1) == 1;
    }

    /**
     * Builds the key by prefixing "key_", the same way setSwitchValue does, so the pair shares
     * entries. isSwitchOn("switch_wifi_show") reads the same entry as isWifiShowEnabled.
     */
    public static boolean isSwitchOn(String key) {
        return SharedPrefs2.get("key_" + key, 0) == 1;
    }

    public static boolean isUseEmptyChannel() {
        return SharedPrefs2.get(switchUseEmptyChannelKey, 0) == 1;
    }

    public static boolean isWifiShowEnabled() {
        return SharedPrefs2.get(switchWifiShowKey, 0) == 1;
    }

    /**
     * Returns 0 until recordAlbumDelNotificationShowTime has stored the current time.
     */
    public static long getAlbumDelNotificationShowTime() {
        return SharedPrefs2.get(albumDelNotificationShowTimeKey, 0L);
    }

    public static boolean isAlbumRecycleBinEnabled() {
        // 默认开启
        return SharedPrefs2.get(albumRecycleBinSwitchKey, true);
    }

    /**
     * Reads from the getPrefs file, not SharedPrefs2. A null context is replaced by the app
     * context inside getPrefs. Returns 0 until setAppFirstStartTime has committed a value.
     */
    public static long getAppFirstStartTime(Context context) {
        return getPrefs(context).getLong(appFirstStartTimeKey, 0);
    }

    public static long getCleanApkFinishTime() {
        return SharedPrefs2.get(cleanApkFinishTimeKey, 0L);
    }

    /**
     * Defaults to true. shouldDaemonStart relies on this, so with nothing stored, association
     * start counts as on.
     */
    public static boolean isAssociationStartOpen() {
        return SharedPrefs2.get(associationStartOpenKey, true);
    }

    /**
     * 获取通知栏清理黑名单
     *
     * @param def 默认的blacklist set
     */
    public static Set<String> getNotificationCleanBlacklist(Set<String> def) {
        // Returns the instance held by SharedPreferences. The methods in this class copy it before
        // any change.
        return getPrefs(AppContextHolder.getContext()).getStringSet(notificationCleanBlacklistKey, def);
    }

    public static long getCleanFinishTime() {
        return SharedPrefs2.get(cleanFinishTimeKey, 0L);
    }

    public static long getCleanCpuFinishTime() {
        return SharedPrefs2.get(cleanCpuFinishTimeKey, 0L);
    }

    /**
     * Hours between background cleans, with 24 given as the default. setCleanInBgIntervalHours
     * stores any int unchecked.
     */
    public static int getCleanInBgIntervalHours() {
        return SharedPrefs2.get(cleanInBgIntervalHoursKey, 24);
    }

    /**
     * Defaults to 300. setCleanResultDetainSize ignores negative values, so only 0 or more can be
     * stored through it.
     */
    public static int getCleanResultDetainSize() {
        return SharedPrefs2.get(cleanResultDetainSizeKey, 300);
    }

    /**
     * Converts a stored size in megabytes to bytes. The default 300 gives 300 × 1024 × 1024 =
     * 314,572,800. The first product is int arithmetic and only the last factor is long, so stored
     * values up to 2,097,151 convert exactly.
     */
    public static long getCleanNotifyMinSizeBytes() {
        return SharedPrefs2.get(cleanNotifyMinSizeKey, 300) * 1024 * 1024L;
    }

    /**
     * Defaults to 45. setCleanNotifyFinishGap treats -1 as "no value" and leaves the stored gap
     * unchanged.
     */
    public static int getCleanNotifyFinishGap() {
        return SharedPrefs2.get(cleanNotifyFinishGapKey, 45);
    }

    /**
     * Defaults to 45. setCleanNotifyShowGap also skips -1, so this keeps its last stored gap.
     */
    public static int getCleanNotifyShowGap() {
        return SharedPrefs2.get(cleanNotifyShowGapKey, 45);
    }

    public static long getCleanNotifyTime() {
        return SharedPrefs2.get(cleanNotifyTimeKey, 0L);
    }

    /**
     * Returns milliseconds: either the stored hours already converted by the setter, or
     * 172,800,000 for the 48-hour default.
     */
    public static long getCloudIntervalDeepCleanRecommend() {
        return SharedPrefs2.get(cloudIntervalDeepCleanRecommendKey,
                TimeUnit.HOURS.toMillis(48)); //默认48小时
    }

    /**
     * Defaults to 300. setCleanWechatTipSize drops negative values, so a stored value is always 0
     * or more.
     */
    public static int getCleanWechatTipSize() {
        return SharedPrefs2.get(cleanWechatTipSizeKey, 300);
    }

    /**
     * Returns milliseconds; with nothing stored, the 4-hour default gives 14,400,000.
     */
    public static long getCloudIntervalHomeTopRecommend() {
        return SharedPrefs2.get(cloudIntervalHomeTopRecommendKey,
                TimeUnit.HOURS.toMillis(4)); //默认4小时
    }

    /**
     * Only a stored 1 enables this. It defaults to 1 and is on until a configured value other than
     * -3 and other than 1 is stored.
     */
    public static boolean isCloudHomeStayFunctionEnabled() {
        return SharedPrefs2.get(cloudSwitchHomeStayFunctionKey, 1) == 1;
    }

    /**
     * Unlike the other two cloud switches, the desktop widget defaults to 0, so it stays off until
     * a 1 is stored.
     */
    public static boolean isCloudDesktopWidgetEnabled() {
        return SharedPrefs2.get(cloudSwitchDesktopWidgetKey, 0) == 1;
    }

    public static boolean isCloudHomeTopRecommendEnabled() {
        return SharedPrefs2.get(cloudSwitchHomeTopRecommendKey, 1) == 1;
    }

    /**
     * Defaults to 4. setCommonFunctionsLimitNum stores any int without checks.
     */
    public static int getCommonFunctionsLimitNum() {
        return SharedPrefs2.get(commonFunctionsLimitNumKey, 4);
    }
    /**
     * Holds 0 after resetFirstLaunchWhenLaunchTime, until recordFirstLaunchWhenLaunchTime writes a
     * new time.
     */
    public static long getFirstLaunchWhenLaunchTime() {
        return SharedPrefs2.get(firstLaunchWhenLaunchTimeKey, 0L);
    }

    /**
     * Falls back to the resource string whenever the stored tip is empty. setDeepCleanRedTip
     * stores "" for null, so passing null restores the resource text.
     */
    public static String getDeepCleanRedTip() {
        String tip = SharedPrefs2.get(deepCleanRedTipKey, "");
        if (TextUtils.isEmpty(tip)) {
            tip = AppContextHolder.getContext().getString(R.string.deep_clean_red_tip);
        }
        return tip;
    }

    /**
     * Reads from the separate daemon preference name, not the default store, with false as the
     * default. applyDaemonSwitch and setDaemonLocalSwitch are its writers here.
     */
    public static boolean isDaemonLocalSwitchOn() {
        return SharedPrefs2.getIn(daemonSwitchPrefsNameKey, daemonLocalSwitchKey, false);
    }

    /**
     * The remote switch is written only by setDaemonRemoteSwitch. Every path that turns JavaDaemon
     * on requires it to be true.
     */
    public static boolean isDaemonRemoteSwitchOn() {
        return SharedPrefs2.getIn(daemonSwitchPrefsNameKey, daemonRemoteSwitchKey, false);
    }

    public static long getDeepCleanFinishTime() {
        return SharedPrefs2.get(deepCleanFinishTimeKey, 0L);
    }

    /**
     * Returns "" until setDelAlbumPath stores a path. That setter passes its argument through
     * unchecked.
     */
    public static String getDelAlbumPath() {
        return SharedPrefs2.get(delAlbumPathKey, "");
    }

    public static long getDetainActShowTime() {
        return SharedPrefs2.get(detainActShowTimeKey, 0L);
    }

    /**
     * Milliseconds, defaulting to 15,000. The setter multiplies its seconds argument by 1000
     * before storing.
     */
    public static long getDurationHomeStayFunction() {
        return SharedPrefs2.get(durationHomeStayFunctionKey, 15 * 1000L); //15000ms
    }

    /**
     * 获取通知栏清理 禁止清理的包名列表
     *
     * @param defValues 默认值
     */
    public static Set<String> getDisableCleanPackages(Set<String> defValues) {
        // Like the blacklist getter, the returned set belongs to SharedPreferences, so callers in
        // this class copy it before changing it.
        return getPrefs(AppContextHolder.getContext()).getStringSet(disableCleanPackageKey, defValues);
    }

    /**
     * Counts days since the first launch, starting at 1 on the launch day. It also returns 1 when
     * nothing is stored or the calculation throws. Whole days are measured from a midnight anchor
     * built from the stored epoch time.
     */
    public static int getFirstLaunchDays() {
        long launchTime = SharedPrefs2.get(firstLaunchTimeKey, 0L);
        if (launchTime > 0) {
            try {
                // 28800000为8小时的毫秒数
                launchTime = launchTime - launchTime % dayMillis - 28800000L;
                int day = (int) ((System.currentTimeMillis() - launchTime) / dayMillis);
                // Clamps a clock set before the anchor to 0, so the result never drops below 1.
                day = day < 0 ? 0 : day;
                return day + 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }
        return 1;
    }

    /**
     * Same anchor and day arithmetic as getFirstLaunchDays, applied to the timestamp
     * recordFirstLaunchWhenLaunchTime writes. After resetFirstLaunchWhenLaunchTime stores 0, this
     * returns 1 until a new time is recorded.
     */
    public static int getFirstLaunchWhenLaunchDays() {
        long launchTime = SharedPrefs2.get(firstLaunchWhenLaunchTimeKey, 0L);
        if (launchTime > 0) {
            try {
                // 28800000为8小时的毫秒数
                launchTime = launchTime - launchTime % dayMillis - 28800000L;
                int day = (int) ((System.currentTimeMillis() - launchTime) / dayMillis);
                day = day < 0 ? 0 : day;
                return day + 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }
        return 1;
    }

    public static long getLagOptimizeFinishTime() {
        return SharedPrefs2.get(lagOptimizeFinishTimeKey, 0L);
    }

    /**
     * Reads from the getPrefs file with true as the default. No method in this class writes this
     * key.
     */
    public static boolean isNewGameHotRedPointShown(Context context) {
        return getPrefs(context).getBoolean(newGameHotRedPointKey, true);
    }

    /**
     * The caller supplies the default. clearFirstNonOpTime removes the entry rather than writing
     * 0, so the caller's default is returned again afterwards.
     */
    public static long getFirstNonOpTime(long defaultTime) {
        return SharedPrefs2.get(firstNonOpTimeKey, defaultTime);
    }

    public static boolean isIgnoreBatteryOptimizations() {
        return SharedPrefs2.get(ignoreBatteryOptimizationsKey, false);
    }

    public static long getTimeNotifyLastCpuCool() {
        return SharedPrefs2.get(timeNotifyLastCpuCoolKey, 0L);
    }

    public static long getNotifyCleanRetentionTime() {
        return SharedPrefs2.get(notifyCleanRetentionTimeKey, 0L);
    }

    public static long getWallpaperShowTime() {
        return SharedPrefs2.get(wallpaperShowTimeKey, 0L);
    }

    /**
     * Defaults to -1. resetVersionCode writes 10000 with apply, so the new value may reach disk
     * after that call returns.
     */
    public static int getVersionCode() {
        return SharedPrefs2.get(versionCodeKey, -1);
    }

    /**
     * Defaults to 0. incrementLaunchTimes adds one per call, and resetLaunchTimes goes back to 0.
     */
    public static int getLaunchTimes() {
        return SharedPrefs2.get(launchTimesKey, 0);
    }

    public static long getNetworkSpeedFinishTime() {
        return SharedPrefs2.get(networkSpeedFinishTimeKey, 0L);
    }

    /**
     * Defaults to false. enableNotificationClean sets it, while disableNotificationClean and
     * setAssociationStartOpen(false) clear it.
     */
    public static boolean isNotificationCleanOpened() {
        return SharedPrefs2.get(notificationCleanHasOpenedKey, false);
    }

    /**
     * 获取通知清理白名单
     *
     * @param def 默认的whitelist set
     */
    public static Set<String> getNotificationCleanWhitelist(Set<String> def) {
        return getPrefs(AppContextHolder.getContext()).getStringSet(notificationCleanWhitelistKey, def);
    }

    /**
     * Replaces stored values outside 0 to 999 with 24. This matters because
     * setNotificationInterval stores any int. Stored 1000 reads as 24, while 0 is returned as 0.
     */
    public static int getNotificationIntervalHours() {
        int hours = SharedPrefs2.get(notificationIntervalKey, 24);
        if (hours < 0 || hours > 999) {
            hours = 24;
        }
        return hours;
    }

    /**
     * Accepts stored values from 0 to 24 inclusive; any other value reads as 12. Stored 25 or -1
     * returns 12. setNaticationTime itself stores unchecked.
     */
    public static int getNaticationTime() {
        int time = SharedPrefs2.get(naticationTimeKey, 12);
        if (time <= 24 && time >= 0) {
            return time;
        } else {
            return 12;
        }

    }

    public static long getNotificationTipShowTime() {
        return SharedPrefs2.get(notificationTipShowTimeKey, 0L);
    }

    public static long getCleanNotifyFinishTime() {
        return SharedPrefs2.get(cleanNotifyFinishTimeKey, 0L);
    }

    /**
     * Running total kept by addNotifyCleanCount; 0 until something is added.
     */
    public static long getNotifyCleanCount() {
        return SharedPrefs2.get(notifyCleanCountKey, 0L);
    }

    public static long getPatchCleanHistory() {
        return SharedPrefs2.get(patchCleanHistoryKey, 0L);
    }

    public static long getPatchCleanTime() {
        return SharedPrefs2.get(patchCleanTimeKey, 0L);
    }

    public static void markNeverShowNotifyDialog() {
        SharedPrefs2.putDefaultAndCommit(neverShowNotifyDialogKey, true);
    }

    public static long getWechatCleanPageEnterTime() {
        return SharedPrefs2.get(wechatCleanPageEnterTimeKey, 0L);
    }

    /**
     * Checks run in order and the first true one wins. An already-on local switch returns without
     * writing. Each other true branch calls applyDaemonSwitch, which stores the local switch as
     * true, so later calls stop at the first check. False only when none of the five checks holds.
     */
    public static boolean shouldDaemonStart() {
        if (isDaemonLocalSwitchOn()) {
            return true;
        }
        if (KeepAliveFeatures.hasRunningFeature()) {
            applyDaemonSwitch();
            return true;
        }
        if (KeepAliveFeatures.hasRunningService()) {
            applyDaemonSwitch();
            return true;
        }
        if (NetworkUtils.isNotificationCleanOpened()) {//开启通知栏清理功能
            applyDaemonSwitch();
            return true;
        }
        // isAssociationStartOpen defaults to true, so with nothing stored this branch is taken and
        // the local switch gets stored as on.
        if (NetworkUtils.isAssociationStartOpen()) {// 关联启动
            applyDaemonSwitch();
            return true;
        }
        return false;
    }

    /**
     * Stored empty text, including what a null passed to setVirusCleanRedTip becomes, falls back
     * to the resource string.
     */
    public static String getVirusCleanRedTip() {
        String tip = SharedPrefs2.get(virusCleanRedTipBackupKey, "");
        if (TextUtils.isEmpty(tip)) {
            tip = AppContextHolder.getContext().getString(R.string.virus_clean_red_tip);
        }
        return tip;
    }

    public static String getVideoCleanRedTip() {
        String tip = SharedPrefs2.get(videoCleanRedTipKey, "");
        if (TextUtils.isEmpty(tip)) {
            tip = AppContextHolder.getContext().getString(R.string.video_clean_red_tip);
        }
        return tip;
    }

    public static long getCleanVideoFinishTime() {
        return SharedPrefs2.get(cleanVideoFinishTimeKey, 0L);
    }

    public static long getVirusKillFinishTime() {
        return SharedPrefs2.get(virusKillFinishTimeKey, 0L);
    }

    public static long getWechatCleanTime() {
        return SharedPrefs2.get(wechatCleanTimeKey, 0L);
    }

    public static int getWallpaperIntervalDays() {
        return SharedPrefs2.get(wallpaperIntervalDaysKey, 7);
    }

    /**
     * Unlike the other red-tip getters, the fallback here is the literal "useSize" rather than a
     * string resource.
     */
    public static String getWechatRedTip() {
        String tip = SharedPrefs2.get(wechatRedTipKey, "");
        if (TextUtils.isEmpty(tip)) {
            tip = "useSize";
        }
        return tip;
    }

    /**
     * A null or empty key returns false without any read. This pairs with setFlagByKey, which also
     * ignores empty keys and uses the raw key with no prefix.
     */
    public static boolean isFlagEnabled(String key) {
        if (TextUtils.isEmpty(key)) return false;
        return SharedPrefs2.get(key, false);
    }

    public static long getWifiScanLastTime() {
        return SharedPrefs2.get(wifiScanLastTimeKey, 0L);
    }

    /**
     * True until markAppNotFirstRun stores false; nothing here sets it back.
     */
    public static boolean isAppFirstRun() {
        return SharedPrefs2.get(appFirstRunKey, true);
    }

    /**
     * Auto scan stays off until the user turns it on.
     */
    public static boolean isAutoScanEnabled() {
        // enableAutoScan and disableAutoScan below are the only writers of this key in the class.
        return SharedPrefs2.get(autoScanEnabledKey, false);
    }

    public static void enableAutoScan() {
        SharedPrefs2.putDefaultAndCommit(autoScanEnabledKey, true);
    }

    public static void disableAutoScan() {
        SharedPrefs2.putDefaultAndCommit(autoScanEnabledKey, false);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    public static boolean isWifiConnected() {
        return NetworkUtil.isWifiActive(AppContextHolder.getContext());
    }

    /**
     * "WiFi", "2G", "3G", "4G", "UNKNOWN" for other mobile networks, or null when offline.
     */
    public static String getNetworkType(Context context) {
        // The context argument is not passed on; NetworkUtil.getNetworkType is called with no
        // arguments.
        return NetworkUtil.getNetworkType();
    }

    public static boolean isEnableCleanNotification() {
        // 默认允许使用通知清理
        return SharedPrefs2.get(enableCleanNotificationKey, true);
    }

    public static boolean isRnPowerRed() {
        return SharedPrefs2.get(rnPowerRedKey, false);
    }

    /**
     * Calling equals on the literal gives false when resolveChannel returns null, instead of
     * throwing.
     */
    public static boolean isJfRemenChannel() {
        String channel = AppHolder.resolveChannel();

        if ("jf_remen".equals(channel)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Defaults to 1, so this reads true until setNotificationCleanBackOp stores another int.
     */
    public static boolean isNotificationCleanBackOp() {
        return SharedPrefs2.get(notificationCleanBackOpKey, 1) == 1;
    }

    public static boolean isNeverShowNotifyDialog() {
        return SharedPrefs2.get(neverShowNotifyDialogKey, false);
    }

    public static boolean isRnTempRed() {
        return SharedPrefs2.get(rnTempRedKey, false);
    }

    public static boolean isRnSpeedUpRed() {
        return SharedPrefs2.get(rnSpeedUpRedKey, false);
    }

    public static boolean isRnWxRed() {
        return SharedPrefs2.get(rnWxRedKey, false);
    }

    public static boolean isSwitchShowWallpaper() {
        return SharedPrefs2.get(switchShowWallpaperKey, 0) == 1;
    }

    public static boolean isNeedRequestPhonePermission() {
        return SharedPrefs2.get(needRequestPhonePermissionKey, true);
    }

    public static boolean isWallLaunched() {
        return SharedPrefs2.get(isWallLaunchedKey, false);
    }

    /**
     * Stores the local switch as true first, then tells JavaDaemon to run only if the remote
     * switch is on. With the remote switch off, the local flag is still stored as true but the
     * daemon is told false.
     */
    public static void applyDaemonSwitch() {
        SharedPrefs2.putAndCommit(daemonSwitchPrefsNameKey, daemonLocalSwitchKey, Boolean.TRUE);
        JavaDaemon.getInstance().setDaemonSwitch(AppContextHolder.getContext(), isDaemonRemoteSwitchOn());
    }

    public static boolean isAppActivated() {
        return SharedPrefs2.get(appActivationKey, false);
    }

    public static long getNotificationCleanPageEnterTime() {
        return SharedPrefs2.get(notificationCleanPageEnterTimeKey, 0L);
    }

    public static long getCleanPageEnterTime() {
        return SharedPrefs2.get(cleanPageEnterTimeKey, 0L);
    }

    public static long getCpuCleanPageEnterTime() {
        return SharedPrefs2.get(cpuCleanPageEnterTimeKey, 0L);
    }

    public static long getDeepCleanPageEnterTime() {
        return SharedPrefs2.get(deepCleanPageEnterTimeKey, 0L);
    }

    /**
     * Defaults to false; setHomeFgResultCorrect is the only writer here.
     */
    public static boolean isHomeFgResultCorrect() {
        return SharedPrefs2.get(homeFgResultCorrectKey, false);
    }

    public static long getPackageCleanPageEnterTime() {
        return SharedPrefs2.get(packageCleanPageEnterTimeKey, 0L);
    }

    public static long getSpeedOnPageEnterTime() {
        return SharedPrefs2.get(speedOnPageEnterTimeKey, 0L);
    }

    public static long getSuperPowerPageEnterTime() {
        return SharedPrefs2.get(superPowerPageEnterTimeKey, 0L);
    }

    /**
     * Defaults to true, so deep clean is displayed on the home page until
     * setHomeNeedDisplayDeepClean(false) is stored.
     */
    public static boolean isHomeNeedDisplayDeepClean() {
        return SharedPrefs2.get(homeNeedDisplayDeepCleanKey, true);
    }

    public static long getVideoCleanPageEnterTime() {
        return SharedPrefs2.get(videoCleanPageEnterTimeKey, 0L);
    }

    public static long getVirusCleanPageEnterTime() {
        return SharedPrefs2.get(virusCleanPageEnterTimeKey, 0L);
    }

    /**
     * Stores 0 rather than removing the key, which lets recordFirstLaunchWhenLaunchTime write a
     * fresh time on its next call.
     */
    public static void resetFirstLaunchWhenLaunchTime() {
        SharedPrefs2.putDefaultAndCommit(firstLaunchWhenLaunchTimeKey, 0L);
    }

    public static void recordVirusCleanPageEnterTime() {
        SharedPrefs2.putDefaultAndCommit(virusCleanPageEnterTimeKey, System.currentTimeMillis());
    }

    public static void recordSuperPowerPageEnterTime() {
        SharedPrefs2.putDefaultAndCommit(superPowerPageEnterTimeKey, System.currentTimeMillis());
    }

    public static void recordCleanPageEnterTime() {
        SharedPrefs2.putDefaultAndCommit(cleanPageEnterTimeKey, System.currentTimeMillis());
    }

    public static void recordVideoCleanPageEnterTime() {
        SharedPrefs2.putDefaultAndCommit(videoCleanPageEnterTimeKey, System.currentTimeMillis());
    }

    public static void recordPackageCleanPageEnterTime() {
        SharedPrefs2.putDefaultAndCommit(packageCleanPageEnterTimeKey, System.currentTimeMillis());
    }

    public static void recordPrivacyLeakageRiskScanDoneTime() {
        SharedPrefs2.putDefaultAndCommit(privacyLeakageRiskScanDoneTimeKey, System.currentTimeMillis());
    }

    public static void recordWechatCleanPageEnterTime() {
        SharedPrefs2.putDefaultAndCommit(wechatCleanPageEnterTimeKey, System.currentTimeMillis());
    }

    public static void recordDeepCleanPageEnterTime() {
        SharedPrefs2.putDefaultAndCommit(deepCleanPageEnterTimeKey, System.currentTimeMillis());
    }


    public static void recordTimeNotifyLastCpuCool() {
        SharedPrefs2.putDefaultAndCommit(timeNotifyLastCpuCoolKey, System.currentTimeMillis());
    }

    /**
     * Null or empty items are ignored, and the commit happens only when the item is present. The
     * copy is needed because the set returned by getStringSet must not be changed in place.
     */
    public static void removeNotificationCleanBlacklistItem(String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }
        Set<String> result = getNotificationCleanBlacklist(new HashSet<String>());
        if (result.contains(item)) {
            Set<String> mergeSet = new HashSet<>(result);
            mergeSet.remove(item);
            getPrefs(AppContextHolder.getContext()).edit()
                    .putStringSet(notificationCleanBlacklistKey, mergeSet).commit();
        }
    }

    /**
     * 移除通知清理禁止清理的包名
     */
    public static void removeDisableCleanPackage(String pkg) {
        // Same rules as removeNotificationCleanBlacklistItem: empty names are skipped, and a write
        // happens only if the name is in the stored set.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        Set<String> result = getDisableCleanPackages(new HashSet<String>());
        if (result.contains(pkg)) {
            Set<String> mergeSet = new HashSet<>(result);
            mergeSet.remove(pkg);
            getPrefs(AppContextHolder.getContext()).edit()
                    .putStringSet(disableCleanPackageKey, mergeSet).commit();
        }
    }

    /**
     * An empty or null id returns true without a read, so callers behave as if that dialog was
     * already shown. markNotifyDialogShown likewise ignores empty ids.
     */
    public static boolean isNotifyDialogShown(String id) {
        if (!TextUtils.isEmpty(id)) {
            return SharedPrefs2.get(notifyDialogShowKey + id, false);
        } else {
            return true;
        }
    }

    /**
     * Removing the key, rather than writing 0, makes getFirstNonOpTime return the caller's default
     * again.
     */
    public static void clearFirstNonOpTime() {
        SharedPrefs2.removeDefaultAndCommit(firstNonOpTimeKey);
    }

    public static void recordPatchCleanTime() {
        SharedPrefs2.putDefaultAndCommit(patchCleanTimeKey, System.currentTimeMillis());
    }

    public static void recordAlbumDelNotificationShowTime() {
        SharedPrefs2.putDefaultAndCommit(albumDelNotificationShowTimeKey, System.currentTimeMillis());
    }

    public static void setAlbumRecycleBinEnabled(boolean enabled) {
        SharedPrefs2.putDefaultAndCommit(albumRecycleBinSwitchKey, enabled);
    }

    /**
     * Running total from addTotalElectricity, defaulting to 0.
     */
    public static int getTotalElectricity() {
        return SharedPrefs2.get(totalElectricityKey, 0);
    }

    /**
     * Prefixes "key_" in the same way isSwitchOn does. setSwitchValue("switch_wifi_show", 1)
     * therefore writes the entry that isWifiShowEnabled reads.
     */
    public static void setSwitchValue(String key, int value) {
        SharedPrefs2.putDefaultAndCommit("key_" + key, value);
    }

    /**
     * Stores the start of today at most once per day: when the stored day is already today or
     * later, it returns. If getTodayStartMillis fails and returns 0, any stored value of 0 or more
     * stops the write. apply writes asynchronously.
     */
    public static void updateAllCleanLastUsedDay() {
        long lastUsedDay = SharedPrefs2.get(allCleanLastUsedDayKey, 0l);
        long today = getTodayStartMillis();
        if (lastUsedDay >= today) {
            return;
        }
        SharedPrefs2.putDefaultAndApply(allCleanLastUsedDayKey, today);
    }

    public static void setCleanInBgIntervalHours(int hours) {
        SharedPrefs2.putDefaultAndCommit(cleanInBgIntervalHoursKey, hours);
    }

    public static void recordSpeedOnPageEnterTime() {
        SharedPrefs2.putDefaultAndCommit(speedOnPageEnterTimeKey, System.currentTimeMillis());
    }

    /**
     * Also serves as the only writer of the activation flag read by isAppActivated.
     */
    public static void setAppActivated(boolean isEnable) {
        SharedPrefs2.putDefaultAndCommit(appActivationKey, isEnable);
    }

    public static void setAppFirstStartTime(Context context, long appFirstStartTime) {
        getPrefs(context).edit().putLong(appFirstStartTimeKey, appFirstStartTime).commit();
    }

    /**
     * The flag is stored first so that later shouldDaemonStart calls see it. On false,
     * notification cleaning is turned off, keep-alive features are disabled and stopped, and the
     * local switch is cleared, which also tells JavaDaemon false. Passing true only stores the
     * flag.
     */
    public static void setAssociationStartOpen(boolean associationStartOpen) {
        SharedPrefs2.putDefaultAndCommit(associationStartOpenKey, associationStartOpen);
        if (!associationStartOpen) {
            disableNotificationClean();
            KeepAliveFeatures.setEnabled(false);
            KeepAliveFeatures.stop();
            setDaemonLocalSwitch(false);
        }
    }

    public static void recordCpuCleanPageEnterTime() {
        SharedPrefs2.putDefaultAndCommit(cpuCleanPageEnterTimeKey, System.currentTimeMillis());
    }

    /**
     * Storing true also opens notification cleaning once, through enableNotificationClean, which
     * applies the daemon switch. Storing false leaves the opened flag as it was.
     */
    public static void setEnableCleanNotification(boolean enable) {
        SharedPrefs2.putDefaultAndCommit(enableCleanNotificationKey, enable);
        if (enable && !isNotificationCleanOpened()) {
            enableNotificationClean();
        }
    }

    /**
     * -1 leaves the stored gap untouched; any other value, including other negatives, is stored as
     * given.
     */
    public static void setCleanNotifyFinishGap(int gap) {
        if (gap == -1) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(cleanNotifyFinishGapKey, gap);
    }

    public static void recordNotificationCleanPageEnterTime() {
        SharedPrefs2.putDefaultAndCommit(notificationCleanPageEnterTimeKey, System.currentTimeMillis());
    }

    /**
     * Takes megabytes; getCleanNotifyMinSizeBytes does the byte conversion. -1 is skipped, and
     * other values are stored unchecked.
     */
    public static void setCleanNotifyMinSize(int size) {
        if (size == -1) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(cleanNotifyMinSizeKey, size);
    }

    public static void setCleanNotifyShowGap(int gap) {
        if (gap == -1) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(cleanNotifyShowGapKey, gap);
    }

    /**
     * Negative sizes are dropped; 0 and above are stored.
     */
    public static void setCleanResultDetainSize(int size) {
        if (size < 0) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(cleanResultDetainSizeKey, size);
    }

    public static void setCleanWechatTipSize(int size) {
        if (size < 0) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(cleanWechatTipSizeKey, size);
    }

    /**
     * Returns the result of commit(): true when the value reached storage, false when the write
     * failed.
     */
    public static boolean setFlagCleanResultClicked(Context context, boolean clicked) {
        return getPrefs(context).edit().putBoolean(flagCleanResultClickedKey, clicked).commit();
    }

    /**
     * Hours of 0 or below are ignored. Others are stored as milliseconds: 6 hours becomes
     * 21,600,000, which getCloudIntervalDeepCleanRecommend returns unchanged.
     */
    public static void setCloudIntervalDeepCleanRecommend(int hours) {
        if (hours <= 0) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(cloudIntervalDeepCleanRecommendKey,
                TimeUnit.HOURS.toMillis(hours));
    }

    /**
     * Same rule and conversion as the deep-clean interval. For example, 2 hours stores 7,200,000
     * ms.
     */
    public static void setCloudIntervalHomeTopRecommend(int hours) {
        if (hours <= 0) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(cloudIntervalHomeTopRecommendKey,
                TimeUnit.HOURS.toMillis(hours));
    }

    /**
     * -3 leaves the stored switch unchanged. Any other int is stored, but only 1 reads back as
     * enabled.
     */
    public static void setCloudHomeStayFunction(int enabled) {
        if (enabled == -3) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(cloudSwitchHomeStayFunctionKey, enabled);
    }

    public static void setCloudDesktopWidget(int enabled) {
        if (enabled == -3) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(cloudSwitchDesktopWidgetKey, enabled);
    }

    public static void setCloudHomeTopRecommend(int enabled) {
        if (enabled == -3) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(cloudSwitchHomeTopRecommendKey, enabled);
    }

    /**
     * -3 is skipped. isWifiShowEnabled treats only a stored 1 as on.
     */
    public static void setSwitchWifiShow(int show) {
        if (show == -3) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(switchWifiShowKey, show);
    }

    /**
     * Stores the local switch, then runs the daemon only when both local and remote switches are
     * on. Passing false always switches JavaDaemon off.
     */
    public static void setDaemonLocalSwitch(boolean isOn) {
        SharedPrefs2.putAndCommit(daemonSwitchPrefsNameKey, daemonLocalSwitchKey, isOn);
        JavaDaemon.getInstance().setDaemonSwitch(AppContextHolder.getContext(),
                isOn && isDaemonRemoteSwitchOn());
    }

    public static void setCommonFunctionsLimitNum(int modNum) {
        SharedPrefs2.putDefaultAndCommit(commonFunctionsLimitNumKey, modNum);
    }

    /**
     * Any value other than 1 stores false. After storing, JavaDaemon runs only if the remote
     * switch is on and shouldDaemonStart is true. The && short-circuits, so the off path never
     * calls shouldDaemonStart, while the on path may store the local switch as true.
     */
    public static void setDaemonRemoteSwitch(int daemonSwitch) {
        if (daemonSwitch == 1) {
            SharedPrefs2.putAndCommit(daemonSwitchPrefsNameKey, daemonRemoteSwitchKey, Boolean.TRUE);
            JavaDaemon.getInstance().setDaemonSwitch(AppContextHolder.getContext(),
                    isDaemonRemoteSwitchOn() && shouldDaemonStart());
        } else {
            SharedPrefs2.putAndCommit(daemonSwitchPrefsNameKey, daemonRemoteSwitchKey, Boolean.FALSE);
            JavaDaemon.getInstance().setDaemonSwitch(AppContextHolder.getContext(),
                    isDaemonRemoteSwitchOn() && shouldDaemonStart());
        }
    }

    public static void setDeepCleanRedTip(String tip) {
        // A null tip is stored as "", which makes getDeepCleanRedTip fall back to its string
        // resource.
        SharedPrefs2.putDefaultAndCommit(deepCleanRedTipKey, tip == null ? "" : tip);
    }

    public static int getLastLagApp() {
        return SharedPrefs2.get(lastLagAppKey, 15);
    }

    public static void setDelAlbumPath(String path) {
        SharedPrefs2.putDefaultAndCommit(delAlbumPathKey, path);
    }

    public static void setFirstNonOpTime(long timestamp) {
        SharedPrefs2.putDefaultAndCommit(firstNonOpTimeKey, timestamp);
    }

    /**
     * Takes seconds. Values of 0 or below become 15, stored as 15,000 ms, which matches the getter
     * default; 20 stores 20,000.
     */
    public static void setDurationHomeStayFunction(int time) {
        if (time <= 0) {
            time = 15;
        }
        SharedPrefs2.putDefaultAndCommit(durationHomeStayFunctionKey, time * 1000L);
    }

    public static void recordDetainActShowTime() {
        SharedPrefs2.putDefaultAndCommit(detainActShowTimeKey, System.currentTimeMillis());
    }

    /**
     * Writes only while nothing positive is stored, so the first launch time is kept on later
     * calls.
     */
    public static void recordFirstLaunchTime() {
        long firstLaunchTime = SharedPrefs2.get(firstLaunchTimeKey, 0L);
        if (firstLaunchTime <= 0) {
            SharedPrefs2.putDefaultAndCommit(firstLaunchTimeKey, System.currentTimeMillis());
        }
    }

    /**
     * Like recordFirstLaunchTime, this writes once. After resetFirstLaunchWhenLaunchTime, the next
     * call stores the current time again.
     */
    public static void recordFirstLaunchWhenLaunchTime() {
        long firstLaunchWhenLaunchTime = SharedPrefs2.get(firstLaunchWhenLaunchTimeKey, 0L);
        if (firstLaunchWhenLaunchTime <= 0) {
            SharedPrefs2.putDefaultAndCommit(firstLaunchWhenLaunchTimeKey, System.currentTimeMillis());
        }
    }


    public static void setHomeFgResultCorrect(boolean homeFgResultCorrect) {
        SharedPrefs2.putDefaultAndCommit(homeFgResultCorrectKey, homeFgResultCorrect);
    }

    public static void setHomeNeedDisplayDeepClean(boolean needDisplay) {
        SharedPrefs2.putDefaultAndCommit(homeNeedDisplayDeepCleanKey, needDisplay);
    }

    public static void setIgnoreBatteryOptimizations(boolean ignored) {
        SharedPrefs2.putDefaultAndCommit(ignoreBatteryOptimizationsKey, ignored);
    }

    public static void setWallpaperShowTime(long time) {
        SharedPrefs2.putDefaultAndCommit(wallpaperShowTimeKey, time);
    }

    public static void markAppNotFirstRun() {
        SharedPrefs2.putDefaultAndCommit(appFirstRunKey, false);
    }

    /**
     * Reads the count, adds one and writes it back: stored 4 becomes 5.
     */
    public static void incrementLaunchTimes() {
        SharedPrefs2.putDefaultAndCommit(launchTimesKey, getLaunchTimes() + 1);
    }

    public static void setNeedRequestPhonePermission(boolean need) {
        SharedPrefs2.putDefaultAndCommit(needRequestPhonePermissionKey, need);
    }

    public static void recordCleanApkFinishTime() {
        SharedPrefs2.putDefaultAndCommit(cleanApkFinishTimeKey, System.currentTimeMillis());
    }

    public static void setRnSpeedUpRed(boolean redPoint) {
        SharedPrefs2.putDefaultAndCommit(rnSpeedUpRedKey, redPoint);
    }

    public static void setNotificationInterval(int hours) {
        SharedPrefs2.putDefaultAndCommit(notificationIntervalKey, hours);
    }

    /**
     * Sets the opened flag before applying the daemon switch, so a shouldDaemonStart call
     * afterwards already sees notification cleaning as opened.
     */
    public static void enableNotificationClean() {
        SharedPrefs2.putDefaultAndCommit(notificationCleanHasOpenedKey, true);
        applyDaemonSwitch();
    }

    /**
     * Same once-per-day rule as updateAllCleanLastUsedDay, on the new-clean key, also using apply.
     */
    public static void updateNewCleanLastUsedDay() {
        long lastUsedDay = SharedPrefs2.get(newCleanLastUsedDayKey, 0l);
        long today = getTodayStartMillis();
        if (lastUsedDay >= today) {
            return;
        }
        SharedPrefs2.putDefaultAndApply(newCleanLastUsedDayKey, today);
    }

    /**
     * 添加通知栏清理白名单
     */
    public static void addNotificationCleanWhitelist(List<String> list) {
        // A null or empty list returns without writing. An empty array given to the blacklist
        // method clears that list, but an empty list here leaves the whitelist as it is.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The copy is made when the set is created, so the instance owned by SharedPreferences is
        // never modified.
        Set<String> result = new HashSet<>(getNotificationCleanWhitelist(new HashSet<String>()));

        boolean changed = false;
        for (String p : list) {
            if (p != null) {
                // Entries are trimmed before adding, so " a " is stored as "a". Blank or null
                // entries are skipped, and already-present names leave changed false.
                String pkg = p.trim();
                if (!TextUtils.isEmpty(pkg) && result.add(pkg)) {
                    changed = true;
                }
            }
        }
        if (changed) {
            getPrefs(AppContextHolder.getContext()).edit()
                    .putStringSet(notificationCleanWhitelistKey, result).commit();
        }
    }

    public static void setNaticationTime(int time) {
        SharedPrefs2.putDefaultAndCommit(naticationTimeKey, time);
    }

    public static void markNotifyDialogShown(String id) {
        if (!TextUtils.isEmpty(id)) {
            SharedPrefs2.putDefaultAndCommit(notifyDialogShowKey + id, true);
        }
    }

    public static void setPicCleanRedTip(String tip) {
        SharedPrefs2.putDefaultAndCommit(picCleanRedTipKey, tip == null ? "" : tip);
    }

    public static void markProtectionGuideShowed() {
        SharedPrefs2.putDefaultAndCommit(protectionGuideShowedKey, true);
    }

    public static void setProtectionGuideAb(int ab) {
        SharedPrefs2.putDefaultAndCommit(protectionGuideAbKey, ab);
    }

    public static void setRnCheckRedTipLastTime(long time) {
        SharedPrefs2.putDefaultAndCommit(rnCheckRedTipLastTimeKey, time);
    }

    public static long getCleanPowerFinishTime() {
        return SharedPrefs2.get(cleanPowerFinishTimeKey, 0L);
    }

    public static void setRnWxRed(boolean redPoint) {
        SharedPrefs2.putDefaultAndCommit(rnWxRedKey, redPoint);
    }

    public static void setRnTempRed(boolean tempRedPoint) {
        SharedPrefs2.putDefaultAndCommit(rnTempRedKey, tempRedPoint);
    }

    public static void setNotifyCleanRetentionTime(long timestamp) {
        SharedPrefs2.putDefaultAndCommit(notifyCleanRetentionTimeKey, timestamp);
    }

    /**
     * Empty JSON is not stored, so an existing value cannot be cleared through this setter.
     */
    public static void setSaveWifiIds(String json) {
        if (!TextUtils.isEmpty(json)) {
            SharedPrefs2.putDefaultAndCommit(saveWifiIdsKey, json);
        }
    }

    public static void markRecycleDialogShown() {
        SharedPrefs2.putDefaultAndCommit(recycleDialogShowKey, true);
    }

    /**
     * Raises anything below 3 to 3, so 1 is stored as 3. getScanCoreThreadSize reports 4 when
     * nothing is stored.
     */
    public static void setScanCoreThreadSize(int size) {
        if (size < 3) {
            size = 3;
        }
        SharedPrefs2.putDefaultAndCommit(scanCoreThreadSizeKey, size);
    }

    /**
     * Empty names are ignored, leaving the previous file name in place.
     */
    public static void setSpeedCheckFile(String speedCheckFile) {
        if (!TextUtils.isEmpty(speedCheckFile)) {
            SharedPrefs2.putDefaultAndCommit(speedCheckFileKey, speedCheckFile);
        }
    }

    public static void setSpeedOnRedTip(String tip) {
        SharedPrefs2.putDefaultAndCommit(speedOnRedTipKey, tip == null ? "" : tip);
    }

    public static void setSwitchFunctionDetain(int value) {
        SharedPrefs2.putDefaultAndCommit(switchFunctionDetainKey, value);
    }

    /**
     * Stores the caller's time and raises the static boostDetained flag. It then hands the same
     * time to WidgetHelper and sends the speed-up broadcast, in that order, after the value is
     * committed.
     */
    public static void setSpeedUpFinishTime(long finishTime) {
        SharedPrefs2.putDefaultAndCommit(speedUpFinishTimeKey, finishTime);
        HomeDetainDialogManager.boostDetained = true;

        WidgetHelper.setSpeedUpFinishTime(finishTime);
        WidgetHelper.sendSpeedUpBroadcast();
    }

    public static void setSwitchShowWallpaper(int value) {
        SharedPrefs2.putDefaultAndCommit(switchShowWallpaperKey, value);
    }

    public static void setSwitchUseEmptyChannel(int value) {
        SharedPrefs2.putDefaultAndCommit(switchUseEmptyChannelKey, value);
    }

    /**
     * Besides storing the time, this raises HomeDetainDialogManager.virusDetained. Unlike
     * setSpeedUpFinishTime, it does not notify WidgetHelper.
     */
    public static void setVirusKillFinishTime(long finishTime) {
        SharedPrefs2.putDefaultAndCommit(virusKillFinishTimeKey, finishTime);
        HomeDetainDialogManager.virusDetained = true;
    }

    /**
     * Uses apply, so the write is asynchronous. getVersionCode returns 10000 afterwards rather
     * than its -1 default.
     */
    public static void resetVersionCode() {
        SharedPrefs2.putDefaultAndApply(versionCodeKey, 10000);
    }

    /**
     * 0 is skipped and the sign is dropped: stored 10 with times -5 becomes 15, the same as with
     * +5.
     */
    public static void addTotalElectricity(int times) {
        if (times == 0) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(totalElectricityKey, getTotalElectricity() + Math.abs(times));
    }

    /**
     * When the video day moves forward, the all-clean and new-clean days are updated too. Each of
     * those checks its own stored day and writes only if behind. If the video day is already
     * today, it returns before touching either.
     */
    public static void updateVideoCleanLastUsedDay() {
        long lastUsedDay = SharedPrefs2.get(videoCleanLastUsedDayKey, 0l);
        long today = getTodayStartMillis();
        if (lastUsedDay >= today) {
            return;
        }
        SharedPrefs2.putDefaultAndApply(videoCleanLastUsedDayKey, today);
        updateAllCleanLastUsedDay();
        updateNewCleanLastUsedDay();
    }

    public static void setVideoCleanRedTip(String tip) {
        SharedPrefs2.putDefaultAndCommit(videoCleanRedTipKey, tip == null ? "" : tip);
    }

    public static void setVirusCleanRedTip(String tip) {
        SharedPrefs2.putDefaultAndCommit(virusCleanRedTipBackupKey, tip == null ? "" : tip);
    }

    public static void setWallpaperIntervalDays(int days) {
        SharedPrefs2.putDefaultAndCommit(wallpaperIntervalDaysKey, days);
    }

    public static void setWallLaunched(boolean value) {
        SharedPrefs2.putDefaultAndCommit(isWallLaunchedKey, value);
    }

    /**
     * Uses the key exactly as given, with no "key_" prefix, unlike setSwitchValue. Empty or null
     * keys are ignored.
     */
    public static void setFlagByKey(String key, boolean value) {
        if (TextUtils.isEmpty(key)) return;
        SharedPrefs2.putDefaultAndCommit(key, value);
    }

    public static void setWechatRedTip(String tip) {
        SharedPrefs2.putDefaultAndCommit(wechatRedTipKey, tip == null ? "" : tip);
    }

    public static void setWifiScanLastTime(long scanLastTime) {
        SharedPrefs2.putDefaultAndCommit(wifiScanLastTimeKey, scanLastTime);
    }

    public static void recordWechatCleanTime() {
        SharedPrefs2.putDefaultAndCommit(wechatCleanTimeKey, System.currentTimeMillis());
    }

    public static void recordDeepCleanFinishTime() {
        SharedPrefs2.putDefaultAndCommit(deepCleanFinishTimeKey, System.currentTimeMillis());
    }

    /**
     * Stores the current time, raises the cpuCleanDetained flag, then updates the widget and sends
     * the CPU-clean broadcast.
     */
    public static void recordCleanCpuFinish() {
        SharedPrefs2.putDefaultAndCommit(cleanCpuFinishTimeKey, System.currentTimeMillis());
        HomeDetainDialogManager.cpuCleanDetained = true;

        WidgetHelper.setCleanCpuFinishTime();
        WidgetHelper.sendCpuCleanBroadcast();
    }

    /**
     * Besides the timestamp, this raises HomeDetainDialogManager.cleanDetained. No widget update
     * happens here.
     */
    public static void recordCleanFinishTime() {
        SharedPrefs2.putDefaultAndCommit(cleanFinishTimeKey, System.currentTimeMillis());
        HomeDetainDialogManager.cleanDetained = true;
    }

    public static void recordCleanNotifyTime() {
        SharedPrefs2.putDefaultAndCommit(cleanNotifyTimeKey, System.currentTimeMillis());
    }

    public static void recordNetworkSpeedFinishTime() {
        SharedPrefs2.putDefaultAndCommit(networkSpeedFinishTimeKey, System.currentTimeMillis());
    }

    public static void recordLagOptimizeFinishTime() {
        SharedPrefs2.putDefaultAndCommit(lagOptimizeFinishTimeKey, System.currentTimeMillis());
    }

    public static void recordCleanNotifyFinishTime() {
        SharedPrefs2.putDefaultAndCommit(cleanNotifyFinishTimeKey, System.currentTimeMillis());
    }

    public static void recordCleanPicFinishTime() {
        SharedPrefs2.putDefaultAndCommit(cleanPicFinishTimeKey, System.currentTimeMillis());
    }

    /**
     * Adds any value, including zero or negatives, to the stored total, whereas
     * addNotifyCleanCount only accepts positive adds.
     */
    public static void addPatchCleanHistory(long patchCleanHistory) {
        SharedPrefs2.putDefaultAndCommit(patchCleanHistoryKey, getPatchCleanHistory() + patchCleanHistory);
    }

    /**
     * Stores the current time and raises powerCleanDetained, without any widget call.
     */
    public static void recordCleanPowerFinishTime() {
        SharedPrefs2.putDefaultAndCommit(cleanPowerFinishTimeKey, System.currentTimeMillis());
        HomeDetainDialogManager.powerCleanDetained = true;
    }
    public static void recordCleanQqFinishTime() {
        SharedPrefs2.putDefaultAndCommit(cleanQqFinishTimeKey, System.currentTimeMillis());
    }

    public static long getPrivacyLeakageRiskScanDoneTime() {
        return SharedPrefs2.get(privacyLeakageRiskScanDoneTimeKey, 0L);
    }

    public static boolean isProtectionGuideShowed() {
        return SharedPrefs2.get(protectionGuideShowedKey, false);
    }

    /**
     * 获取全局引导流程开关值
     */
    public static boolean isProtectionGuideAbControl() {
        // True only when the stored value is exactly 0. The default 1, or any other value given to
        // setProtectionGuideAb, gives false.
        int ab = SharedPrefs2.get(protectionGuideAbKey, 1);
        return ab == 0;
    }

    public static String getSaveWifiIds() {
        return SharedPrefs2.get(saveWifiIdsKey, "");
    }


    /**
     * Reads an int from the getPrefs file, defaulting to 0, and counts any value above 0 as
     * reported.
     */
    public static boolean hasReportEvent() {
        return getPrefs(AppContextHolder.getContext()).getInt(
                flagReportEventKey, 0) > 0;
    }

    public static void setHideByUser(boolean hideByUser) {
        SharedPrefs2.putDefaultAndCommit(hideByUserKey, hideByUser);
    }

    /**
     * Only clears the opened flag and leaves the daemon as it is. setAssociationStartOpen(false)
     * pairs this call with turning off keep-alive and the local daemon switch.
     */
    public static void disableNotificationClean() {
        SharedPrefs2.putDefaultAndCommit(notificationCleanHasOpenedKey, false);
    }

    public static long getCleanQqFinishTime() {
        return SharedPrefs2.get(cleanQqFinishTimeKey, 0L);
    }

    /**
     * 获取当天零点的毫秒数
     */
    public static long getTodayStartMillis() {
        // Calendar.getInstance uses the default time zone, so this is local midnight. All four
        // fields below the day are cleared. If anything throws, 0 is returned, and the
        // last-used-day updaters then skip their writes.
        try {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return today.getTimeInMillis();
        } catch (Exception e) {

        }
        return 0;
    }

    public static void setNotificationCleanBackOp(int show) {
        SharedPrefs2.putDefaultAndCommit(notificationCleanBackOpKey, show);
    }

    /**
     * Falls back to the speed-on string resource when the stored tip is empty; setSpeedOnRedTip
     * stores "" for null.
     */
    public static String getSpeedOnRedTip() {
        String tip = SharedPrefs2.get(speedOnRedTipKey, "");
        if (TextUtils.isEmpty(tip)) {
            tip = AppContextHolder.getContext().getString(R.string.speed_on_red_tip);
        }
        return tip;
    }

    public static boolean isRecycleDialogShown() {
        return SharedPrefs2.get(recycleDialogShowKey, false);
    }

    public static String getSpeedCheckFile() {
        return SharedPrefs2.get(speedCheckFileKey, "");
    }

    public static void resetLaunchTimes() {
        SharedPrefs2.putDefaultAndCommit(launchTimesKey, 0);
    }

    /**
     * Same fallback rule as the other red tips, using the picture-clean resource string.
     */
    public static String getPicCleanRedTip() {
        String tip = SharedPrefs2.get(picCleanRedTipKey, "");
        if (TextUtils.isEmpty(tip)) {
            tip = AppContextHolder.getContext().getString(R.string.pic_clean_red_tip);
        }
        return tip;
    }

    /**
     * Defaults to 4. setScanCoreThreadSize never stores less than 3.
     */
    public static int getScanCoreThreadSize() {
        return SharedPrefs2.get(scanCoreThreadSizeKey, 4);
    }

    public static long getScreenOnNotificationTime() {
        return SharedPrefs2.get(screenOnNotificationTimeKey, 0L);
    }

    /**
     * A null context is replaced by the app context. The file is named after the package name and
     * opened in private mode. It holds the string sets, the first-start time and the few flags
     * read directly here.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        return context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void setNotificationTipShowTime(long time) {
        SharedPrefs2.putDefaultAndCommit(notificationTipShowTimeKey, time);
    }

    public static long getRnCheckRedTipLastTime() {
        return SharedPrefs2.get(rnCheckRedTipLastTimeKey, 0l);
    }

    public static void setRnPowerRed(boolean redPoint) {
        SharedPrefs2.putDefaultAndCommit(rnPowerRedKey, redPoint);
    }

    public static void recordCleanVideoFinishTime() {
        SharedPrefs2.putDefaultAndCommit(cleanVideoFinishTimeKey, System.currentTimeMillis());
    }

    public static void setScreenOnNotificationTime(long time) {
        SharedPrefs2.putDefaultAndCommit(screenOnNotificationTimeKey, time);
    }

    public static long getSpeedUpFinishTime() {
        return SharedPrefs2.get(speedUpFinishTimeKey, 0l);
    }

    public static void setSwitchAppCoolScanResultPage(int show) {
        SharedPrefs2.putDefaultAndCommit(switchAppCoolScanResultPageKey, show);
    }

    public static long getCleanPicFinishTime() {
        return SharedPrefs2.get(cleanPicFinishTimeKey, 0L);
    }

    /**
     * -3 leaves the stored value unchanged; isAutoStartAppEnabled treats only a stored 1 as on.
     */
    public static void setSwitchAutoStartApp(int show) {
        if (show == -3) {
            return;
        }
        SharedPrefs2.putDefaultAndCommit(switchAutoStartAppKey, show);
    }

    /*
     * Junk sizes last found for each app group, in bytes; 0 until a scan has stored one.
     */

    public static long getWeChatSize() {
        // These keys are inline literals rather than constants, so anything that writes these
        // sizes must use exactly the same strings.
        return SharedPrefs2.get("key_junk_size_wechat", 0L);
    }

    public static long getQqSize() {
        return SharedPrefs2.get("key_junk_size_qq", 0L);
    }

    public static long getQqInternationalSize() {
        return SharedPrefs2.get("key_junk_size_qq_international", 0L);
    }

    public static long getQqHdSize() {
        return SharedPrefs2.get("key_junk_size_qq_hd", 0L);
    }

    public static long getShoppingSize() {
        return SharedPrefs2.get("key_junk_size_shopping", 0L);
    }

    public static long getVideoSize() {
        return SharedPrefs2.get("key_junk_size_video", 0L);
    }

    public static long getGameSize() {
        return SharedPrefs2.get("key_junk_size_game", 0L);
    }

    public static long getAlipaySize() {
        return SharedPrefs2.get("key_junk_size_alipay", 0L);
    }

    public static long getToutiaoSize() {
        return SharedPrefs2.get("key_junk_size_toutiao", 0L);
    }

    public static long getKuaishouSize() {
        return SharedPrefs2.get("key_junk_size_kuaishou", 0L);
    }
}
