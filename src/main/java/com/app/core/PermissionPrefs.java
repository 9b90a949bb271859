package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.epermission.EPermission;

/**
 * Static access to the "com_light2345_permissionlibrary" preference file. Every public getter and
 * setter uses only that file. When the key is empty or EPermission.getApplication() is null,
 * getters return false, 0 or "" instead of defValue, and setters write nothing.
 */
public class PermissionPrefs {
    /**
     * SPNAME
     */
    private static final String SP_NAME_PERMISSION_LIBRARY = "com_light2345_permissionlibrary";
    /**
     * 该应用曾经使用过的SP文件名
     */
    private static final String SP_NAME_XINGQIUSDK = "planetSdk";
    private static final String SP_NAME_WANZHUANXINGQIU = "planetLight";
    private static final String SP_NAME_QUKANKAN = "popnews";

    /**
     * 数据迁移的标记
     */
    private static final String MIGRATE_FLAG = "sp_need_reload_data";

    /**
     * 应用标识separator
     */
    private static final String SEPARATOR = "_";

    /**
     * Package names that migrateData compares against to choose which older file to copy from.
     */
    private static final String PKG_MARKET = "com.melrevik";
    private static final String PKG_POPNEWS = "com.popnews2345";
    private static final String PKG_PLANET_LIGHT = "com.planet.light2345";
    private static final String PKG_BROWSER = "com.browser2345";
    private static final String PKG_DAOHANG = "com.daohang2345";
    private static final String PKG_BROWSER_LLQHZ = "com.browser_llqhz";


    private PermissionPrefs() {

    }

    /**
     * 读取一些最早期的shared文件
     *
     * @param spName
     */
    private static void migrateOldPrefs(String spName) {
        if (TextUtils.isEmpty(spName)) {
            return;
        }
        try {
            if (hasKey(spName, "is_first_show")) {
                Object value = getValue(spName,
                        "is_first_show", false);
                putValue(SP_NAME_PERMISSION_LIBRARY,
                        "is_first_show", value);
                PermissionLog.d(spName + " contains spkey IS_FIRST_SHOW value="
                        + value + " put to new file com_light2345_permissionsdk");
            }
            if (hasKey(spName, "show_privacy_agreement_key")) {
                Object value = getValue(spName,
                        "show_privacy_agreement_key", false);
                putValue(SP_NAME_PERMISSION_LIBRARY,
                        "show_privacy_agreement_key", value);
                PermissionLog.d(spName + " contains spkey SHOW_PRIVACY_AGREEMENT_KEY value="
                        + value + " put to new file com_light2345_permissionsdk");
            }

            if (hasKey(spName, "show_permission_guide_key")) {
                Object value = getValue(spName,
                        "show_permission_guide_key", false);
                putValue(SP_NAME_PERMISSION_LIBRARY,
                        "show_permission_guide_key", value);
                PermissionLog.d(spName + " contains spkey SHOW_PERMISSION_GUIDE_KEY value="
                        + value + " put to new file com_light2345_permissionsdk");
            }

            if (hasKey(spName, "show_result_after_request_key")) {
                Object value = getValue(spName,
                        "show_result_after_request_key", 0);
                putValue(SP_NAME_PERMISSION_LIBRARY,
                        "show_result_after_request_key", value);
                PermissionLog.d(spName + " contains spkey SHOW_RESULT_AFTER_REQUEST_KEY value="
                        + value + " put to new file com_light2345_permissionsdk");
            }

            if (hasKey(spName, "request_permission_count_key")) {
                Object value = getValue(spName,
                        "request_permission_count_key", 0);
                putValue(SP_NAME_PERMISSION_LIBRARY,
                        "request_permission_count_key", value);
                PermissionLog.d(spName + " contains spkey REQUEST_PERMISSION_COUNT_KEY value="
                        + value + " put to new file com_light2345_permissionsdk");
            }

            if (hasKey(spName, "permission_dialog_first_show_key")) {
                Object value = getValue(spName,
                        "permission_dialog_first_show_key", false);
                putValue(SP_NAME_PERMISSION_LIBRARY,
                        "permission_dialog_first_show_key", value);
                PermissionLog.d(spName + " contains spkey PERMISSION_DIALOG_FIRST_SHOW_KEY value="
                        + value + " put to new file com_light2345_permissionsdk");
            }

            if (hasKey(spName, "permission_dialog_from_setting_first_show_key")) {
                Object value = getValue(spName,
                        "permission_dialog_from_setting_first_show_key", false);
                putValue(SP_NAME_PERMISSION_LIBRARY,
                        "permission_dialog_from_setting_first_show_key",
                        value);
                PermissionLog.d(spName + " contains spkey PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW_KEY value="
                        + value + " put to new file com_light2345_permissionsdk");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds "<packageName>_sp", for example "a.b" gives "a.b_sp". Returns null when the
     * application is not available, and migrateOldPrefs ignores a null name.
     */
    private static String getDefaultSpName() {
        if (null != EPermission.getApplication()) {
            return EPermission.getApplication().getPackageName() + SEPARATOR + "sp";
        }
        return null;
    }

    /**
     * 读取特定SP文件下key对应的value，返回值需要判断类型
     *
     * @param spName
     * @param key
     * @param defValue 默认值
     * @return
     */
    private static Object getValue(String spName, String key, Object defValue) {
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(spName);
        if (null != sharedPreferences) {
            if (defValue instanceof String) {
                return sharedPreferences.getString(key, (String) defValue);
            } else if (defValue instanceof Integer) {
                return sharedPreferences.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Boolean) {
                return sharedPreferences.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Float) {
                return sharedPreferences.getFloat(key, (Float) defValue);
            } else if (defValue instanceof Long) {
                return sharedPreferences.getLong(key, (Long) defValue);
            }
        }
        return null;
    }

    /**
     * 判断特定SP文件下是否含有指定key的键值对
     *
     * @param spName
     * @param key
     * @return
     */
    private static boolean hasKey(String spName, String key) {
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences sp = getSharedPreferences(spName);
        if (null != sp) {
            return sp.contains(key);
        }
        return false;
    }

    /**
     * Retrieve a boolean value from the preferences.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a
     * preference with this name that is not a boolean.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        SharedPreferences sp = getSharedPreferences(SP_NAME_PERMISSION_LIBRARY);
        if (null != sp) {
            return sp.getBoolean(key, defValue);
        }
        return false;
    }

    /**
     * Retrieve a float value from the preferences.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a
     * preference with this name that is not a float.
     */
    public static float getFloat(String key, float defValue) {
        // Returns 0f, not defValue, when the key is empty or the application is unavailable.
        if (TextUtils.isEmpty(key)) {
            return 0f;
        }
        SharedPreferences sp = getSharedPreferences(SP_NAME_PERMISSION_LIBRARY);
        if (null != sp) {
            return sp.getFloat(key, defValue);
        }
        return 0f;
    }

    /**
     * 获取指定SP文件的Editor，SP不可用时返回null
     *
     * @param spName SP的name
     * @return
     */
    private static SharedPreferences.Editor getEditor(String spName) {
        SharedPreferences sp = getSharedPreferences(spName);
        if (null == sp) {
            return null;
        }
        return sp.edit();
    }

    /**
     * Retrieve an int value from the preferences.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a
     * preference with this name that is not an int.
     */
    public static int getInt(String key, int defValue) {
        // Returns 0, not defValue, when the key is empty or the application is unavailable.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences sp = getSharedPreferences(SP_NAME_PERMISSION_LIBRARY);
        if (null != sp) {
            return sp.getInt(key, defValue);
        }
        return 0;

    }

    /**
     * Retrieve a long value from the preferences.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a
     * preference with this name that is not a long.
     */
    public static long getLong(String key, long defValue) {
        // Returns 0, not defValue, when the key is empty or the application is unavailable.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences sp = getSharedPreferences(SP_NAME_PERMISSION_LIBRARY);
        if (null != sp) {
            return sp.getLong(key, defValue);
        }
        return 0;
    }

    /**
     * 获取SharedPreferences,对应EPermission.getApplication().getSharedPreferences(spName,
     * Context.MODE_PRIVATE)
     *
     * @param spName SP的name
     * @return
     */
    private static SharedPreferences getSharedPreferences(String spName) {
        if (null != EPermission.getApplication() && !TextUtils.isEmpty(spName)) {
            return EPermission.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * Retrieve a String value from the preferences.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue. Throws ClassCastException if there is a
     * preference with this name that is not a String.
     */
    public static String getString(String key, String defValue) {
        // Returns "", not defValue, when the key is empty or the application is unavailable.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        SharedPreferences sp = getSharedPreferences(SP_NAME_PERMISSION_LIBRARY);
        if (null != sp) {
            return sp.getString(key, defValue);
        }
        return "";
    }

    /**
     * SP存储，使用apply()
     *
     * @param editor
     */
    private static void applyEditor(SharedPreferences.Editor editor) {
        if (null == editor) {
            return;
        }
        editor.apply();

    }

    /**
     * 存储特定SP文件下的键值对
     *
     * @param spName
     * @param key
     * @param value
     */
    private static void putValue(String spName, String key, Object value) {
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (null != editor) {
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, value.toString());
            }
            applyEditor(editor);
        }
    }


    /**
     * The flag is cleared before copying, so an exception part-way through is not retried on the
     * next call. If the application is not available yet, putBoolean writes nothing and
     * getPackageName throws into the catch, so the flag stays unset and a later call tries again.
     */
    public static void migrateData() {
        String packageName = "";
        try {
            boolean hasInited = getBoolean(MIGRATE_FLAG, true);
            if (!hasInited) {
                return;
            }
            putBoolean(MIGRATE_FLAG, false);
            packageName = EPermission.getApplication().getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                // A package not listed here copies only from the default file.
                switch (packageName) {
                    case PKG_MARKET: {
                        PermissionLog.d("application id = " + packageName + " copy data from SP_NAME_XINGQIUSDK and SP_NAME_DEFAULE_NAME");
                        migrateOldPrefs(SP_NAME_XINGQIUSDK);
                        break;
                    }
                    case PKG_POPNEWS: {
                        PermissionLog.d("application id = " + packageName + " copy data from SP_NAME_QUKANKAN");
                        migrateOldPrefs(SP_NAME_QUKANKAN);
                        break;
                    }
                    case PKG_PLANET_LIGHT: {
                        PermissionLog.d("application id = " + packageName + " copy data from SP_NAME_WANZHUANXINGQIU");
                        migrateOldPrefs(SP_NAME_WANZHUANXINGQIU);
                        break;
                    }
                    case PKG_BROWSER:
                    case PKG_BROWSER_LLQHZ:
                    case PKG_DAOHANG: {
                        PermissionLog.d("application id = " + packageName + " copy data from SP_NAME_XINGQIUSDK");
                        migrateOldPrefs(SP_NAME_XINGQIUSDK);
                        break;
                    }
                }
            }
            // Runs for every package and runs last, so its values overwrite those copied above for
            // any key present in both files.
            PermissionLog.d("application id = " + packageName + " copy data from SP_NAME_DEFAULE_NAME");
            migrateOldPrefs(getDefaultSpName());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Stores the value in the library file with apply(). Does nothing for an empty key or when the
     * application is unavailable.
     */
    public static void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME_PERMISSION_LIBRARY);
        if (null != editor) {
            editor.putBoolean(key, value);
            applyEditor(editor);
        }
    }

    /**
     * Store a float value in the permission library preferences and apply it.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public static void putFloat(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME_PERMISSION_LIBRARY);
        if (null != editor) {
            editor.putFloat(key, value);
            applyEditor(editor);
        }

    }

    /**
     * Store a long value in the permission library preferences and apply it.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public static void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME_PERMISSION_LIBRARY);
        if (null != editor) {
            editor.putLong(key, value);
            applyEditor(editor);
        }
    }

    /**
     * Store an int value in the permission library preferences and apply it.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public static void putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME_PERMISSION_LIBRARY);
        if (null != editor) {
            editor.putInt(key, value);
            applyEditor(editor);
        }
    }

    /**
     * Store a String value in the permission library preferences and apply it.
     * Null values are ignored.
     *
     * @param key   The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public static void putString(String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME_PERMISSION_LIBRARY);
        if (null != editor) {
            editor.putString(key, value);
            applyEditor(editor);
        }
    }

    /**
     * Remove a preference value from the permission library preferences and apply the change.
     *
     * @param key The name of the preference to remove.
     */
    public static void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(SP_NAME_PERMISSION_LIBRARY);
        if (null != editor) {
            editor.remove(key);
            applyEditor(editor);
        }
    }
}
