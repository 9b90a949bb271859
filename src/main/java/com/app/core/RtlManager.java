package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

/**
 * <p>
 * Util class for handling right to left layouts.
 */
public class RtlManager {
    /**
     * Earlier stored values live under these file and key names; renaming any of them silently
     * resets that setting to its default.
     */
    private static final String PREFS_NAME = "com.facebook.react.modules.i18nmanager.I18nUtil";
    private static final String KEY_FORCE_RTL = "RCTI18nUtil_forceRTL";
    private static final String KEY_ALLOW_RTL = "RCTI18nUtil_allowRTL";
    private static final String KEY_MAKE_RTL_FLIP_STYLES = "RCTI18nUtil_makeRTLFlipLeftAndRightStyles";


    private static RtlManager instance;

    private boolean isForceRtl(Context context) {
        return getBooleanPref(context, KEY_FORCE_RTL, false);
    }

    private RtlManager() {

    }

    /**
     * Lazily created. The instance holds no settings itself; each call reads or writes
     * SharedPreferences directly.
     */
    public static RtlManager getInstance() {
        if (null == instance) {
            instance = new RtlManager();
        }
        return instance;
    }

    /**
     * Opens the same private preferences file on each read; defaultValue applies when the key was
     * never written.
     */
    private boolean getBooleanPref(Context context,
                                   String key,
                                   boolean defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    /**
     * 判断系统是否使用RTL布局模式（1 表示 RTL）
     */
    private boolean isDeviceRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    private boolean isAllowRtl(Context context) {
        // Default value is true, this means we allow RTL by default.
        return getBooleanPref(context, KEY_ALLOW_RTL, true);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following read already sees the new value.
     */
    private void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Method that allows the application to tell whether RTL is allowed in their app or not. If
     * forceRTL is enabled, this will be ignored. If not, this value will be used if the locale is
     * RTL or not
     */
    public void setAllowRtl(Context context, boolean allowRTL) {
        putBooleanPref(context, KEY_ALLOW_RTL, allowRTL);
    }

    /**
     * Returns whether or not we should flip left and right styles at layout time when/if needed.
     *
     * <p>By default, this is enabled.
     */
    public boolean isMakeRtlFlipStyles(Context context) {
        // Default value is true, this means we will swap left and right styles by default.
        return getBooleanPref(context, KEY_MAKE_RTL_FLIP_STYLES, true);
    }

    /**
     * When set, this setting will completely override the, allowRTL and the devices language
     * settings.
     */
    public void setForceRtl(Context context, boolean forceRTL) {
        putBooleanPref(context, KEY_FORCE_RTL, forceRTL);
    }

    /**
     * @return if we should use RTL styles for our views.
     */
    public boolean isRtlEnabled(Context context) {
        // Precedence: forceRTL wins outright; otherwise RTL needs both allowRTL (default true) and
        // an RTL device locale. With every setting at its default, the result follows the locale
        // alone.
        if (isForceRtl(context)) {
            return true;
        }

        if (isAllowRtl(context)) {
            return isDeviceRtl();
        }

        return false;
    }

    /**
     * Sets whether or not we should flip left and right styles at layout time when/if needed.
     */
    public void setMakeRtlFlipStyles(Context context, boolean swap) {
        putBooleanPref(context, KEY_MAKE_RTL_FLIP_STYLES, swap);
    }
}
