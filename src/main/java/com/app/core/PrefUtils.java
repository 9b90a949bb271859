/*
 * Static facade over identifier lookups, plus one coordinate conversion. Most read methods forward
 * the context and key unchanged to a DeviceInfoUtil or DeviceIdentifier getter whose name differs
 * from the facade's, so the callee, not the read prefix, tells what is returned. readDefaultString
 * asks ChannelInfo instead. toRelativeCoords turns a touch point into fractions of the view size.
 */
package com.app.core;

import android.content.Context;
import android.view.View;

import com.galdetix.bigdatalog.log2345.util.DeviceInfoUtil;

public class PrefUtils {
    public static String readPrefString(Context context, String key) {
        return DeviceIdentifier.loadUuid(context, key);
    }

    public static String readConfigString(Context context, String key) {
        return DeviceInfoUtil.getCachedAndroidId(context, key);
    }

    public static String readCacheString(Context context, String key) {
        return DeviceInfoUtil.getCachedBluetooth(context, key);
    }

    /**
     * Returns {-1, -1} when the view is null or not yet laid out. Otherwise each axis is rounded
     * to three decimals: x=50 in a 300-pixel width gives round(166.67)=167, which becomes 0.167. A
     * point outside the view gives values below 0 or above 1.
     */
    public static float[] toRelativeCoords(View v, float x, float y) {
        float[] coords = new float[2];
        if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0) {
            coords[0] = -1.0f;
            coords[1] = -1.0f;
            return coords;
        }
        float pressX = Math.round((x / (float) v.getWidth()) * 1000.0f);
        float pressY = Math.round((y / (float) v.getHeight()) * 1000.0f);
        coords[0] = pressX / 1000.0f;
        coords[1] = pressY / 1000.0f;
        return coords;
    }

    public static String readDefaultString(Context context) {
        // Takes no key and always passes an empty string as the second argument.
        return ChannelInfo.getLocalFirstInstallChannel(context, "");
    }

    public static String readUserString(Context context, String key) {
        return DeviceInfoUtil.getCachedImei(context, key);
    }

    public static String readAccountString(Context context, String key) {
        return DeviceInfoUtil.getCachedIccid(context, key);
    }

    public static String readSessionString(Context context, String key) {
        return DeviceInfoUtil.getCachedImei2(context, key);
    }

    public static String readTokenString(Context context, String key) {
        return DeviceInfoUtil.getCachedImsi(context, key);
    }

    public static String readSecureString(Context context, String key) {
        return DeviceIdentifier.getUid(context, key);
    }

    public static String readRemoteString(Context context, String key) {
        return DeviceInfoUtil.getCachedMacEnc(context, key);
    }

    public static String readLocalString(Context context, String key) {
        return DeviceInfoUtil.getCachedMeid(context, key);
    }

    public static String readFallbackString(Context context, String key) {
        return DeviceInfoUtil.getCachedSerial(context, key);
    }
}
