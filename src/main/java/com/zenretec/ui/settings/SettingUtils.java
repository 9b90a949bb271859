/*
 * Reads and writes boolean settings in the private SharedPreferences file named by
 * PREFERENCE_NAME, where each SETTING constant maps to one stored key, and keeps a separate
 * user-changed flag in the same file. setSetting and getSetting share that mapping, so a value
 * written by one is read back by the other. The two shortcut readers treat an unset value as true.
 * Writes use commit(), which saves synchronously and reports success. The package-set helpers read
 * lists from CleanPrefs rather than this file and combine them with a fixed built-in set.
 */
package com.zenretec.ui.settings;

import android.content.Context;

import com.app.core.CleanPrefs;

import java.util.HashSet;
import java.util.Set;

public class SettingUtils {

    /**
     * Public so other code can open the same file. The key strings below are what is stored on
     * disk, so renaming one loses values already saved under the old name.
     */
    public static final String PREFERENCE_NAME = "setting_preference";
    private static final String KEY_INSTALL_SUCCESS_DEL_APK = "install_sucess_del_apk";
    private static final String KEY_DOWNLOAD_INSTALL_TIP = "download_install_tip";
    private static final String KEY_UPDATE_APP_TIP = "update_app_tip";
    private static final String KEY_FREE_TRAFFIC_UPDATE = "free_traffic_update";
    private static final String KEY_ROOT_AUTO_INSTALL = "root_auto_install";
    private static final String KEY_PUSH_TIP = "push_tip";
    /**
     * Public, like KEY_USER_CHANGE and KEY_SELF_UPDATE_ON_WIFI, so code outside this class can
     * read or write the same stored key.
     */
    public static final String KEY_START_ACTIVITY_ENTER = "start_activity_enter";
    public static final String KEY_USER_CHANGE = "user.change";
    /**
     * wifi状态下自升级
     */
    public static final String KEY_SELF_UPDATE_ON_WIFI = "self_update_on_wifi";
    private static final String KEY_SHOW_FULL_AD = "show_full_ad";
    private static final String KEY_XQ_TASK_GOLD_TIP = "xq_task_gold_tip";
    private static final String KEY_INSTALL_RECOMMEND_SWITCH = "install_recommend_switch";
    private static final String KEY_RECOMMEND_ADS_SWITCH = "recommend_ads_switch";
    /**
     * 非wifi下是否允许下载
     */
    private static final String KEY_ALLOW_DOWNLOAD_WITHOUT_WIFI = "allow_download_when_net_is_not_wifi";


    /**
     * Does nothing on a null context; commit() blocks the calling thread until written, and its
     * result is not returned.
     */
    public static void setUserChanged(Context context, boolean changed) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_USER_CHANGE, changed)
                .commit();
    }

    /***
     * set setting value
     *
     * @param context
     * @param key
     * @param value
     */
    public static boolean setSetting(Context context, SETTING key, boolean value) {

        // Stays false for a null context, a null key or a constant with no branch below, so a
        // false result does not tell those cases apart from a failed commit.
        boolean isSuccess = false;

        if (context != null) {
            // Constants are compared by identity, so their declaration order has no effect on
            // which key is used.
            if (SETTING.DEL_APK == key) {
                // Each branch opens the file, writes one boolean and commits synchronously;
                // isSuccess takes commit()'s success flag.
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_INSTALL_SUCCESS_DEL_APK, value).commit();
            } else if (SETTING.INSTALL_TIP == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_DOWNLOAD_INSTALL_TIP, value).commit();
            } else if (SETTING.UPDATE_APP == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_UPDATE_APP_TIP, value).commit();
            } else if (SETTING.AUTO_INSTALL == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_ROOT_AUTO_INSTALL, value).commit();
            } else if (SETTING.FREE_UPDATE == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_FREE_TRAFFIC_UPDATE, value).commit();
            } else if (SETTING.PUSH_TIP == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_PUSH_TIP, value).commit();
            } else if (SETTING.START_ACTIVITY_ENTER == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_START_ACTIVITY_ENTER, value).commit();
            } else if (SETTING.SELF_UPDATE_ON_WIFI == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_SELF_UPDATE_ON_WIFI, value).commit();
            } else if (SETTING.SHOW_FULLAD == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_SHOW_FULL_AD, value).commit();
            } else if (SETTING.XQ_TASK_GOLD_TIP == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_XQ_TASK_GOLD_TIP, value).commit();
            } else if (SETTING.RECOMMEND_ADS_SWITCH == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_RECOMMEND_ADS_SWITCH, value).commit();
            } else if (SETTING.INSTALL_RECOMMEND_SWITCH == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_INSTALL_RECOMMEND_SWITCH, value).commit();
            } else if (SETTING.ALLOW_DOWNLOAD_WITHOUT_WIFI == key) {
                isSuccess = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .edit().putBoolean(KEY_ALLOW_DOWNLOAD_WITHOUT_WIFI, value).commit();
            }
        }
        return isSuccess;
    }

    public static boolean getSetting(Context context, SETTING key, boolean defValue) {

        // A null context, a null key or a constant without a branch falls through to defValue, the
        // same value returned when the key was never stored.
        if (context != null) {

            if (SETTING.DEL_APK == key) {

                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_INSTALL_SUCCESS_DEL_APK, defValue);

            } else if (SETTING.INSTALL_TIP == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_DOWNLOAD_INSTALL_TIP, defValue);
            } else if (SETTING.UPDATE_APP == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_UPDATE_APP_TIP, defValue);
            } else if (SETTING.AUTO_INSTALL == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_ROOT_AUTO_INSTALL, defValue);
            } else if (SETTING.FREE_UPDATE == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_FREE_TRAFFIC_UPDATE, defValue);
            } else if (SETTING.PUSH_TIP == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_PUSH_TIP, defValue);
            } else if (SETTING.START_ACTIVITY_ENTER == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_START_ACTIVITY_ENTER, defValue);
            }else if (SETTING.SELF_UPDATE_ON_WIFI == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_SELF_UPDATE_ON_WIFI, defValue);
            } else if (SETTING.SHOW_FULLAD == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_SHOW_FULL_AD, defValue);
            }else if (SETTING.XQ_TASK_GOLD_TIP == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_XQ_TASK_GOLD_TIP, defValue);
            }else if (SETTING.RECOMMEND_ADS_SWITCH == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_RECOMMEND_ADS_SWITCH, defValue);
            }else if (SETTING.INSTALL_RECOMMEND_SWITCH == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_INSTALL_RECOMMEND_SWITCH, defValue);
            }else if (SETTING.ALLOW_DOWNLOAD_WITHOUT_WIFI == key) {
                return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_ALLOW_DOWNLOAD_WITHOUT_WIFI, defValue);
            }
        }

        return defValue;
    }

    public static boolean isUpdateAppTipEnabled(Context context) {
        // Unset means enabled: true comes back until false has been saved for UPDATE_APP.
        return getSetting(context, SETTING.UPDATE_APP, true);
    }

    public static boolean isPushTipEnabled(Context context) {
        // Same rule for PUSH_TIP: enabled until false has been saved.
        return getSetting(context, SETTING.PUSH_TIP, true);
    }

    /**
     * 获取通知栏默认应该被屏蔽的package name
     */
    public static Set<String> getDefaultPackageSet() {

        return CleanPrefs.getNotificationCleanBlacklist(new HashSet<String>());
    }

    public static boolean isUserChanged(Context context) {
        // False for a null context, or when setUserChanged has never stored a value.
        return context != null && context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).getBoolean(KEY_USER_CHANGE, false);
    }

    public static Set<String> getSpecialPackages() {

        // Built fresh on each call and handed to the notification whitelist lookup below.
        Set<String> builtInPackages = getBuiltInPackages();

        Set<String> whiteListPackages = CleanPrefs.getDisableCleanPackages(null);

        Set<String> notPermitUsageAccessPackages = CleanPrefs.getNotificationCleanWhitelist(builtInPackages);

        // Stored disable-clean packages win whenever that lookup gives a non-null set; only when
        // it gives null is the notification whitelist result, looked up with the built-in
        // packages, returned.
        return whiteListPackages == null ? notPermitUsageAccessPackages : whiteListPackages;
    }

    /**
     * 获取内置的包名
     */
    private static Set<String> getBuiltInPackages() {
        // A new set on each call, so a caller that changes the returned set does not affect later
        // calls.
        Set<String> packages = new HashSet<>();
        packages.add("com.tencent.mm");
        packages.add("com.tencent.mobileqq");
        packages.add("com.melrevik.dingzhi");
        packages.add("com.melrevik");
        packages.add("com.androidmarket.dingzhi");
        packages.add("com.market.chenxiang");
        packages.add("com.browser2345");
        packages.add("com.tianqi2345");
        packages.add("com.startinghandak");
        packages.add("com.calendar2345");
        packages.add("com.tencent.wework");

        packages.add("com.zs.clean");
        packages.add("com.clean.super");


        packages.add("com.sankuai.meituan");
        packages.add("com.sankuai.meituan.takeoutnew");
        packages.add("me.ele");
        packages.add("com.taobao.taobao");

        return packages;
    }

    // 设置项枚举
    public enum SETTING {
        /**
         * Each constant needs a branch in both setSetting and getSetting; one without them is
         * never stored, setSetting returns false for it and getSetting returns the default.
         */
        DEL_APK, INSTALL_TIP, UPDATE_APP, AUTO_INSTALL, FREE_UPDATE, PUSH_TIP, START_ACTIVITY_ENTER,
        SELF_UPDATE_ON_WIFI, SHOW_FULLAD, XQ_TASK_GOLD_TIP, RECOMMEND_ADS_SWITCH,
        INSTALL_RECOMMEND_SWITCH, ALLOW_DOWNLOAD_WITHOUT_WIFI;
    }
}
