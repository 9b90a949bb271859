/* Stand-in for the statistics SDK (com.statistic2345): calls are accepted, nothing is recorded or sent. */
package com.statistic2345.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class WlbDeviceUtils {
    private WlbDeviceUtils() {
    }

    /** "width*height" of the screen in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
