/*
 * Static helpers that start the app's screens, mainly HomeTabActivity, NavigationActivity and
 * DeepCleanActivity, by setting the target class and flags on an Intent the caller supplies, so
 * that Intent is changed in place. It also holds shared extra keys, scene numbers and a click
 * debounce. Every start method returns silently when the context or intent is null.
 * startHomeOrNavigation picks home or navigation from ApplicationUtils.hasActivities and a stored
 * display time.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.navigation.NavigationActivity;

public class LaunchHelper {
    /**
     * Scene numbers 0 to 28 with 16, 18 and 19 absent; nothing in this class reads them.
     */
    public static final int SCENE_0 = 0;
    public static final int SCENE_1 = 1;
    public static final int SCENE_2 = 2;
    public static final int SCENE_3 = 3;
    public static final int SCENE_4 = 4;
    public static final int SCENE_5 = 5;
    public static final int SCENE_6 = 6;
    public static final int SCENE_7 = 7;
    public static final int SCENE_8 = 8;
    public static final int SCENE_9 = 9;
    public static final int SCENE_10 = 10;
    public static final int SCENE_11 = 11;
    public static final int SCENE_12 = 12;
    public static final int SCENE_13 = 13;
    public static final int SCENE_14 = 14;
    public static final int SCENE_15 = 15;
    public static final int SCENE_17 = 17;
    public static final int SCENE_20 = 20;
    public static final int SCENE_21 = 21;
    public static final int SCENE_22 = 22;

    public static final int SCENE_23 = 23;

    public static final int SCENE_24 = 24;

    public static final int SCENE_25 = 25;

    public static final int SCENE_26 = 26;

    public static final int SCENE_27 = 27;

    public static final int SCENE_28 = 28;

    public static final String EXTRA_HOMEPAGE_FROM = "key_homepage_from";
    /** 当前界面需要跳转到的页面TAB参数 */
    public static final String EXTRA_NEED_CHANGE_TAB = "key_need_change_tab";
    /** intent中传入序列化对象 */
    public static final String EXTRA_SERIALIZABLE = "key_serializable";
    public static final String CLEAN_TYPE = "clean";
    public static final String PIC_CLEAN_TYPE = "picClean";

    public static final String EXTRA_OBJECT_ACTION = "key_object_action";

    public static final String RECYCLE_BIN_TYPE = "recycleBin";

    public static final String EXTRA_DEEPLINK_CONTENT = "deeplink_content";
    public static final String NOTIFICATION_SERVICE = "notification";

    /**
     * Static, so a single time stamp in milliseconds is shared by every isNotRapidClick caller;
     * its 0 start lets the first call pass.
     */
    private static long lastClickTime = 0;

    /**
     * 跳转到首页或者navigation页面
     * @param context context
     * @param intent 所需要传递的参数放在intent中
     * @param navigationKey 跳转导航页时作为 navigation_key 传入
     */
    public static void startHomeOrNavigation(Context context, Intent intent, int navigationKey) {
        if (context == null || intent == null) {
            return;
        }
        // Read through the context from ActivityTracker2, not the passed one; an unset key gives
        // 3000.
        SharedPreferences sharedPreferences = ActivityTracker2.getContext().getSharedPreferences("sp_ad", Context.MODE_PRIVATE);
        long displayOtherTime = sharedPreferences.getLong("key_display_other", 3000);
        // Home is chosen when an activity exists or the stored time is 1 or less; with no stored
        // value (3000) and no activities, navigation starts with navigationKey.
        if (ApplicationUtils.hasActivities() || displayOtherTime <= 1) {
            startHomeTab(context, intent);
        } else {
            // 其他情况，回到导航页
            intent.putExtra("navigation_key", navigationKey);
            startNavigation(context, intent);
        }

    }

    /**
     *  启动导航
     */
    public static void startNavigationActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Sets external_scenes_key to true, which startNavigation does not do.
        intent.putExtra("external_scenes_key", true);
        intent.setClass(context, NavigationActivity.class);
        // setFlags replaces any flags the caller set; NEW_TASK is needed because the start goes
        // through the application context, and CLEAR_TOP removes activities above an existing
        // NavigationActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Context appContext = context.getApplicationContext();
        // A null application context skips the start silently, unlike startHomeTab and
        // startNavigation, which use it directly.
        if (appContext != null) {
            appContext.startActivity(intent);
        }
    }

    /**
     * 启动HomeActivity
     */
    public static void startHomeTab(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, HomeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     *  启动指定界面
     * @param context context
     * @param intent  intent
     * @param targetActivity  targetClz
     */
    public static void startTargetActivity(Context context, Class<?> targetActivity, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Starts from the given context with no flags added, so with a non-activity context the
        // caller must already have set NEW_TASK.
        intent.setClass(context, targetActivity);
        context.startActivity(intent);
    }

    /**
     * 入口进入深度清理，需要携带特殊参数
     */
    public static void startDeepClean(Activity context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, DeepCleanActivity.class);
        // Puts the int extra from = 5; the flags stay as the caller set them.
        intent.putExtra("from", 5);
        context.startActivity(intent);
    }

    /**
     * 跳转主页面
     * @param activity activity
     * @param intent  intent
     */
    public static void restartHomeTab(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        intent.setClass(activity, HomeTabActivity.class);
        // Only NEW_TASK, without the CLEAR_TOP of startHomeTabFromActivity, so activities above an
        // existing home screen stay.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 跳转到导航页面
     */
    public static void startNavigation(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.getApplicationContext().startActivity(intent);
    }

    public static void startHomeTabFromActivity(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        intent.setClass(activity, HomeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 判断点击时间是否大于某个限制，防止重复快速点击
     *
     * @return 是否不是重复快速点击事件
     */
    public static boolean isNotRapidClick() {
        // Every call moves lastClickTime to now, even a rejected one, so taps kept under 500 ms
        // apart stay rejected: after a pass at t, taps at t+400 and t+800 fail, and t+1400 passes
        // (600 ms gap).
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        if (delta > 500) {// 500毫秒
            lastClickTime = now;
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }
}
