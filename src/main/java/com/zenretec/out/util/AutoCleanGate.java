/*
 * Picks which auto-clean screen to open and keeps banner settings in shared preferences.
 * openAutoCleanGate opens AcAct only when storage permission is granted, the AC switch is on and
 * OConditionHelper's AC condition passes; otherwise it opens ACBActivity with a fixed label.
 * AcActivityChecker reports whether an AcAct is among the running activities, and
 * CleanBannerConfig reads and writes banner values and timestamps through SharedPrefs2.
 */
package com.zenretec.out.util;

import android.app.Activity;
import android.content.Context;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.app.core.CollectionUtils;
import com.app.core.SharedPrefs2;

import ex.f.ACBActivity;
import ex.f.AcAct;

import java.util.List;

public class AutoCleanGate {

    /**
     * 按条件打开 AcAct 或 ACBActivity
     */
    public static void openAutoCleanGate(Context context) {
        if (context == null) return;
        // Without storage permission neither screen opens.
        if (!AppProxyManager.getInstance().checkStoragePermission(context)) return;
        // ACBActivity is the fallback both when AC is disabled and when its condition fails.
        if (AppLockSettings.isAcEnabled()) {
            if (OConditionHelper.isConditionEnabled(OConditionHelper.Target.AC)) {
                AcAct.start(context);
            } else {
                ACBActivity.start(context, "解锁");
            }
        } else {
            ACBActivity.start(context, "解锁");
        }
    }

    public static class AcActivityChecker {

        public static final String KEY_SWITCH_AD_TIMES = "key_switch_auto_clean_ad_times";
        public static final String KEY_SWITCH_AD_SHOW_TIMES = "key_switch_auto_clean_ad_show_times";

        public static boolean hasAcActivityRunning() {
            List<Activity> activities = AppProxyManager.getInstance().getRunningActivities();
            // An empty list returns false before the scan; any AcAct instance, including a
            // subclass, counts.
            if (CollectionUtils.isEmpty(activities)) return false;
            for (Activity activity : activities) {
                if (activity instanceof AcAct) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class CleanBannerConfig {

        // 云控参数
        private static final String KEY_INTERVAL_DAY = "cloud_auto_clean_banner_interval_day";// 间隔天数
        private static final String KEY_CLOUD_SWITCH = "cloud_switch_auto_clean_banner";      //开关
        private static final String KEY_DISPLAY_TIMES_LIMIT = "key_cloud_display_times_limit"; //最多展示次数

        // 本地参数
        public static final String KEY_LOCAL_DAY_COUNT = "key_local_day_display_times_number";//当天展示次数
        private static final String KEY_LOCAL_TIME = "key_local_time_display";//记录展示时间
        private static final String KEY_LAST_ENTER = "time_last_enter_app_except_auto_clean_banner";//记录上次进入除了banner之外的时间

        public static void setCloudSwitch(int onOff) {
            // -3 is ignored and the stored value stays. setIntervalDays does the same, while
            // setDisplayTimesLimit stores every value.
            if (onOff == -3) return;
            SharedPrefs2.putDefaultAndCommit(KEY_CLOUD_SWITCH, onOff);
        }

        public static int getIntervalDays() {
            // Defaults apply when nothing is stored: 1 day here and 1 display in
            // getDisplayTimesLimit.
            return SharedPrefs2.get(KEY_INTERVAL_DAY, 1);
        }

        public static int getDisplayTimesLimit() {
            return SharedPrefs2.get(KEY_DISPLAY_TIMES_LIMIT, 1);
        }

        public static boolean isCloudSwitchOn() {
            // The switch defaults to 0, so it reads as off until exactly 1 is stored.
            return SharedPrefs2.get(KEY_CLOUD_SWITCH, 0) == 1;
        }

        /**
         * 获取当前缓存的上次进入时间
         * 返回值 0 表示没有记录
         */
        public static long getLastEnterTime() {
            return SharedPrefs2.get(KEY_LAST_ENTER, 0L);
        }

        /**
         * 记录当前进入时间
         */
        public static void recordLastEnterTime() {
            // Stores wall-clock milliseconds, the same unit as recordLocalDisplayTime, so the two
            // can be compared directly.
            SharedPrefs2.putDefaultAndCommit(KEY_LAST_ENTER, System.currentTimeMillis());
        }

        /**
         * 获取记录的展示时间
         */
        public static long getLocalDisplayTime() {
            return SharedPrefs2.get(KEY_LOCAL_TIME, 0L);
        }

        public static void setIntervalDays(int intervalDays) {
            if (intervalDays == -3) return;
            SharedPrefs2.putDefaultAndCommit(KEY_INTERVAL_DAY, intervalDays);
        }

        public static void setDisplayTimesLimit(int displayTimesLimit) {
            SharedPrefs2.putDefaultAndCommit(KEY_DISPLAY_TIMES_LIMIT, displayTimesLimit);
        }

        public static void recordLocalDisplayTime() {
            SharedPrefs2.putDefaultAndCommit(KEY_LOCAL_TIME, System.currentTimeMillis());
        }


    }
}
