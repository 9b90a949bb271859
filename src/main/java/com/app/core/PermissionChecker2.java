/*
 * Reads per-permission grant state from vendor permission systems on a few device models.
 * checkPermissions chooses the source from a ROM check and the model name. On matching models of
 * one vendor, it calls a hidden permission-manager method through reflection. On one model of
 * another vendor, it reads a content provider of per-app settings. The result is a boolean array
 * that parallels the input, with empty names counted as granted; null means no source applied or
 * the lookup failed.
 */
package com.app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class PermissionChecker2 {

    /**
     * Queries the rows for this package; each row maps a permission name to granted only when
     * permission_status is 1. Permissions with no row, and empty names, are treated as granted.
     */
    private static boolean[] queryPermissionProvider(Context context, String... permissions) {
        Cursor cursor = null;
        if (context == null || permissions == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return null;
        }
        HashMap statusMap = new HashMap();
        try {
            Uri uri = Uri.parse("content://com.lenovo.lsf.bwprovider/app_permissions_user_settings");
            String[] selectionArgs = new String[1];
            selectionArgs[0] = context.getPackageName();
            cursor = contentResolver.query(uri, null, "package=?", selectionArgs, null);
            // A null cursor yields null, just as a failed query does.
            if (cursor == null) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return null;
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String permission = cursor.getString(cursor.getColumnIndexOrThrow("permission"));
                    boolean granted = true;
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("permission_status")) != 1) {
                        granted = false;
                    }
                    statusMap.put(permission, Boolean.valueOf(granted));
                }
            }
            // On success the cursor is closed here; both catch blocks close it on the failure
            // paths.
            if (!cursor.isClosed()) {
                cursor.close();
            }
            boolean[] results = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (TextUtils.isEmpty(permission)) {
                    results[i] = true;
                } else {
                    results[i] = statusMap.containsKey(permission) ? ((Boolean) statusMap.get(permission)).booleanValue() : true;
                }
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        } catch (Throwable throwable) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * Any missing class, missing method or failed invocation returns null instead of a partial
     * array.
     */
    private static boolean[] checkVivoPermissions(String... permissions) {
        try {
            Class<?> cls = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
            Method declaredMethod = cls.getDeclaredMethod("checkCallingVivoPermission", new Class[]{String.class});
            declaredMethod.setAccessible(true);
            boolean[] permissionsState = new boolean[permissions.length];
            
            for (int i = 0; i < permissions.length; i++) {
                if (TextUtils.isEmpty(permissions[i])) {
                    permissionsState[i] = true;
                } else {
                    // The reflected method is invoked statically with the permission name, and its
                    // Boolean result is unboxed.
                    permissionsState[i] = (boolean) declaredMethod.invoke(null, permissions[i]);
                }
            }
            return permissionsState;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean[] checkPermissions(Context context, String... permissions) {
        boolean[] permissionsState = null;
        String deviceModel = Build.MODEL;
        if (!TextUtils.isEmpty(deviceModel)) {
            // Vendor checks run only when the model name is non-empty; every other device gets
            // null, so callers need another check to fall back on.
            if (RomUtil.isVivo() && isVivoModel(deviceModel)) {
                permissionsState = checkVivoPermissions(permissions);
            } else if (RomUtil.isLenovo() && isK50Model(deviceModel)) {
                permissionsState = queryPermissionProvider(context, permissions);
            }
        }

        return permissionsState;
    }

    private static boolean isK50Model(String deviceModel) {
        // Case-insensitive substring match, so any model name containing the token qualifies.
        return !TextUtils.isEmpty(deviceModel) && deviceModel.toLowerCase().contains("k50-t5");
    }

    private static boolean isVivoModel(String deviceModel) {
        // Case-insensitive substring match against four model tokens; any one is enough.
        if (!TextUtils.isEmpty(deviceModel) && (deviceModel.toLowerCase().contains("xplay5a") || deviceModel.toLowerCase().contains("x6s a") ||
                deviceModel.toLowerCase().contains("y67l") || deviceModel.toLowerCase().contains("y66"))) {
            return true;
        }

        return false;
    }
}
