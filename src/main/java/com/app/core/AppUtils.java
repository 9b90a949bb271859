/*
 * Static helpers for Android code: collapsing the notification shade by reflection, drawing an
 * installed app's icon into a bitmap at its own or a requested size, checking and masking account
 * strings, and probing or opening the notification-listener access screen. Methods that take a
 * Context fall back to AppHolder.getContext() on null, and the notification helpers use it
 * directly. Errors from reflection, package lookup, bitmap work or activity launch are caught, so
 * callers get null or false instead of an exception.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    public static final String TAG = "p";

    @SuppressLint("WrongConstant")
    public static void collapseStatusBar(Context context) {
        if (context == null) {
            context = AppHolder.getContext();
        }
        // Neither the "statusbar" service nor collapsePanels is in the public SDK, so both are
        // reached by name; a null service, a missing method or a refused call ends in a printed
        // exception and no collapse.
        Object statusBarManager = context.getSystemService("statusbar");
        try {
            Method collapse = Class.forName("android.app.StatusBarManager").getMethod("collapsePanels");
            collapse.setAccessible(true);
            collapse.invoke(statusBarManager);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Returns null when packageName is null, when the package is not installed, or when the
     * drawable has no positive intrinsic size so createBitmap throws.
     */
    public static Bitmap getAppIconBitmap(Context context, String packageName) {
        if (context == null) {
            context = AppHolder.getContext();
        }
        PackageManager pm = context.getPackageManager();
        Bitmap bitmap = null;
        if (packageName != null) {
            try {
                Drawable drawable = pm.getApplicationIcon(packageName);
                int drWidth = drawable.getIntrinsicWidth();
                int drHeight = drawable.getIntrinsicHeight();
                // Opaque icons use RGB_565, two bytes per pixel without alpha; anything else keeps
                // ARGB_8888 so its transparency survives.
                Bitmap.Config bitmapConfig = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
                bitmap = Bitmap.createBitmap(drWidth,
                        drHeight,
                        bitmapConfig);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drWidth, drHeight);
                drawable.draw(canvas);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Scales by width/drWidth and height/drHeight with filtering, so a 192×192 icon asked for at
     * 96×48 gets factors 0.5 and 0.25. Returns null if any step throws.
     */
    public static Bitmap getScaledAppIcon(@NonNull String packageName, int width, int height) {
        PackageManager pm = AppHolder.getContext().getPackageManager();
        Drawable drawable = null;
        Bitmap bitmap = null;
        Bitmap scaledBitmap = null;
        try {
            drawable = pm.getApplicationIcon(packageName);
            if (drawable != null) {
                int drWidth = drawable.getIntrinsicWidth();
                int drHeight = drawable.getIntrinsicHeight();
                Bitmap.Config bitmapConfig = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
                bitmap = Bitmap.createBitmap(drWidth,
                        drHeight,
                        bitmapConfig);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drWidth, drHeight);
                drawable.draw(canvas);
                Matrix matrix = new Matrix();
                float scaleWidth = ((float) width) / drWidth;
                float scaleHeight = ((float) height) / drHeight;
                matrix.postScale(scaleWidth, scaleHeight);
                scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, drWidth, drHeight, matrix, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The full-size intermediate bitmap is recycled on every path, so only scaledBitmap
            // leaves this method.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return scaledBitmap;
    }

    /**
     * Stricter than isMobileNumber: the first three characters must be a listed prefix, followed
     * by eight digits. "13912345678" passes, "15412345678" fails because 4 is excluded after 15,
     * and "16012345678" fails because 16 is not listed.
     */
    public static boolean isPhoneNumber(String account) {
        if (TextUtils.isEmpty(account) || account.length() != 11) {
            return false;
        }
        final Pattern P = Pattern.compile("^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-3,5-9]))\\d{8}$");
        final Matcher M = P.matcher(account);
        return M.matches();
    }

    /**
     * Tries the mobile rule first, then email, then the literal prefix; anything else comes back
     * unchanged, and null or empty gives "".
     */
    public static String maskAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }

        if (isMobileNumber(account)) {
            int len = account.length();
            // "13912345678" becomes "139****5678".
            return account.substring(0, 3) + "****" + account.substring(len - 4, len);
        } else if (isEmailAddress(account)) {
            StringBuilder sb = new StringBuilder();
            String[] ss = account.split("@");
            if (ss.length != 2) {
                return account;
            }
            return  sb.append(ss[0].length() < 3 ? ss[0] : (ss[0].substring(0, 3) + "***"))
                    .append("@")
                    .append(ss[1])
                    .toString();
        } else if (!TextUtils.isEmpty(account) && account.toLowerCase(Locale.getDefault()).startsWith("qq用户")) {
            StringBuilder sb = new StringBuilder();
            String[] ss = account.split("_");
            if (ss.length != 2) {
                return account;
            }
            // After "_", a part longer than three characters keeps its first three plus "***", and
            // one longer than six also keeps its last character: "1234567" gives "123***7",
            // "12345" gives "123***", and "12" stays "12".
            return sb.append(ss[0])
                    .append("_")
                    .append(ss[1].length() > 3 ? ss[1].substring(0, 3) + "***" : ss[1])
                    .append(ss[1].length() > 6 ? ss[1].substring(ss[1].length() - 1, ss[1].length()) : "")
                    .toString();
        }
        return account;
    }

    public static boolean isEmailAddress(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Matcher m = emailPattern.matcher(account);
        return m.matches();
    }


    /**
     * Only ASCII 0–9 pass. The empty check is needed because "[0-9]*" alone would match "".
     */
    public static boolean isDigitsOnly(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(s);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Any 11 ASCII digits pass with no prefix rule, so maskAccount masks numbers that
     * isPhoneNumber rejects.
     */
    public static boolean isMobileNumber(String s) {
        return !TextUtils.isEmpty(s) && s.length() == 11 && isDigitsOnly(s);
    }

    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * 是否支持设置“通知访问权限”
     */
    public static boolean isNotificationSettingsAvailable() {
        try {
            Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // MATCH_DEFAULT_ONLY limits the lookup to activities that startActivity could launch
            // for this implicit intent; a null result means the device has no such screen.
            ActivityInfo activityInfo = intent.resolveActivityInfo(AppHolder.getContext().getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
            return activityInfo != null;
        } catch (Throwable e) {
            return false;
        }
    }
    /**是否已获得“通知访问权限”*/
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isNotificationListenerEnabled() {
        try {
            // Access counts as granted only when this app's own package is among the enabled
            // listeners; any error reads as not granted.
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(AppHolder.getContext());
            return packageNames.contains(AppHolder.getContext().getPackageName());
        } catch (Throwable e) {
            return false;
        }
    }
    /**
     * Returns true only when the activity is alive, access is not yet granted and the launch did
     * not throw. It returns false when access is already granted, which is the same result as a
     * failed launch.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean openNotificationListenerSettings(Activity activity) {
        if (ActivityStateUtils.isActivityGone(activity)) {
            return false;
        }
        try {
            if (!isNotificationListenerEnabled()) {
                Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
                activity.startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

}
