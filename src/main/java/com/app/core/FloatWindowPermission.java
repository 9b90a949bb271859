/*
 * Reads this app's floating-window permission state from device-specific content providers and
 * checks for a minimum system ROM version. queryIqooFloatWindowMode asks a first provider for the
 * row that matches the calling package. Whenever that yields no row, no cursor or an error, it
 * falls back to queryVivoPermissionFloatMode, which asks a second provider. isVivoRom keeps the
 * result of the version check in a static field and returns it on later calls.
 */
package com.app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class FloatWindowPermission {

    /**
     * Null until isVivoRom first runs, after which it holds the computed answer.
     */
    private static Boolean vivoRomSupported;

    // Reads ro.vivo.rom.version (e.g. "rom_2.5") and reports whether it is at least 2.5
    private static boolean checkVivoRomVersion() {
        boolean supported = false;
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure is
            // caught and the result stays false.
            Class clsForName = Class.forName("android.os.SystemProperties");
            String romVersion = (String) clsForName.getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{"ro.vivo.rom.version"});
            if (!TextUtils.isEmpty(romVersion) && "vivo".equalsIgnoreCase(Build.BRAND)) {
                String[] romVersions = romVersion.split("\\_");
                // For "rom_3.1" the parts are "rom" and "3.1", giving major 3 and minor 1, which
                // counts as supported. "rom_2.4" fails the minor check and "rom_1.9" fails the
                // major check.
                if (romVersions.length >= 2 && romVersions[0].toLowerCase().startsWith("rom")) {
                    String[] version = romVersions[1].split("\\.");
                    if (version.length < 2) {
                        return false;
                    }
                    // A non-numeric part throws NumberFormatException, which the catch below turns
                    // into false.
                    int major = Integer.parseInt(version[0]);
                    int minor = Integer.parseInt(version[1]);
                    if (major >= 2) {
                        if (major == 2 && minor < 5) {
                            return supported;
                        }
                        supported = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supported;
    }

    public static int queryIqooFloatWindowMode(Context context) {

        Cursor query = null;
        String perms = "currentlmode";
        // Without a context neither provider can be queried, so 2 is returned directly.
        if (context == null) {
            return 2;
        }
        String callingPkg = context.getPackageName();
        Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");
        String selection = "pkgname = ?";
        String[] selectionArgs = {callingPkg};
        ContentResolver resolver = context.getContentResolver();
        if (null == resolver) {
            return queryVivoPermissionFloatMode(context);
        }
        int perm;
        try {
            query = resolver.query(uri, null, selection, selectionArgs, null);
            if (query != null) {
                query.getColumnNames();
                if (query.moveToFirst()) {
                    // Only the first matching row is read; any further rows for the same package
                    // are ignored.
                    int permIndex = query.getColumnIndex(perms);
                    perm = query.getInt(permIndex);
                } else {
                    perm = queryVivoPermissionFloatMode(context);
                }
            } else {
                perm = queryVivoPermissionFloatMode(context);
            }
        } catch (Throwable th) {
            // The cursor is closed before falling back, so the second query does not leave it
            // open.
            IoUtils.closeQuietly(query);
            return queryVivoPermissionFloatMode(context);
        }
        IoUtils.closeQuietly(query);
        return perm;
    }

    private static int queryVivoPermissionFloatMode(Context context) {
        Cursor query = null;
        if (context == null) {
            return 2;
        }
        String callingPkg = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        String selection = "pkgname = ?";
        String[] selectionArgs = {callingPkg};
        ContentResolver resolver = context.getContentResolver();
        if (null == resolver) {
            return 1;
        }
        // 1 is returned whenever the provider gives no cursor or no row or the query throws; a
        // null context returns 2 instead, above.
        int perm = 1;
        try {
            query = resolver.query(uri, null, selection, selectionArgs, null);
            if (query != null) {
                if (query.moveToFirst()) {
                    perm = query.getInt(query.getColumnIndex("currentmode"));
                }
                IoUtils.closeQuietly(query);
                return perm;
            }
            IoUtils.closeQuietly(query);
            return perm;
        } catch (Throwable th) {
            IoUtils.closeQuietly(query);
            return perm;
        }
    }

    public static boolean isVivoRom() {
        // The first call computes and stores the answer; later calls return it without reading the
        // system property again.
        if (vivoRomSupported != null) {
            return vivoRomSupported.booleanValue();
        }
        vivoRomSupported = Boolean.valueOf(checkVivoRomVersion());
        return vivoRomSupported.booleanValue();
    }
}
