/* Stand-in for the statistics SDK (com.statistic2345): calls are accepted, nothing is recorded or sent. */
package com.statistic2345;

import android.content.Context;
import android.provider.Settings;

/** Device identifiers: only the Android id is readable here; the rest answer the given default. */
public final class WlbInfoUtils {
    private WlbInfoUtils() {
    }

    public static String getAndroidID(Context context, String defValue) {
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? defValue : id;
    }

    public static String getICCID(Context context, String defValue) {
        return defValue;
    }

    public static String getIMEI(Context context, String defValue) {
        return defValue;
    }

    public static String getIMSI(Context context, String defValue) {
        return defValue;
    }

    public static String getMAC(Context context, String defValue) {
        return defValue;
    }

    public static String getWlbUUid(Context context, String defValue) {
        return defValue;
    }

    public static String getWlbUid(Context context, String defValue) {
        return defValue;
    }
}
