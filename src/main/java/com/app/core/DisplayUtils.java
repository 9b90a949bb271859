/*
 * Converts between px, dp and sp using the display metrics' density and scaledDensity, and reads
 * screen size and orientation. Each conversion rounds by adding 0.5 before the int cast. The
 * variants without a context use GlobalConfig.getContext(). The size readers ask the
 * WindowManager's default display first and fall back to the resource display metrics when that
 * gives 0 or throws.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {


    /**
     * Adding 0.5 and truncating rounds half up for non-negative input. At density 3.0, 100 px
     * gives (int)(33.33 + 0.5) = 33 dp; a negative value such as -1.2 truncates toward zero.
     */
    public static int pxToDp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dpValue) {
        return dpToPxWithContext(GlobalConfig.getContext(), dpValue);
    }

    public static int dpToPxWithContext(Context context, float dpValue) {
        // Without a context the value is only truncated, not scaled, so 10.7 dp gives 10. At
        // density 2.0, 10 dp gives (int)(20 + 0.5) = 20 px.
        if (context != null) {
            return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
        } else {
            return (int) dpValue;
        }
    }

    /**
     * A null or empty key means height, "width" gives the width, and any other key also falls back
     * to the width.
     */
    public static int getScreenDimension(Activity act, String key) {
        if (TextUtils.isEmpty(key)) {
            key = "height";
        }

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;

        if ("height".equals(key)) {
            return height;
        } else if ("width".equals(key)) {
            return width;
        }

        return width;
    }

    /**
     * The context must be non-null, because the fallback in getDisplayHeight dereferences it
     * outside the try.
     */
    public static int getScreenHeight() {
        return getDisplayHeight(GlobalConfig.getContext());
    }

    public static int getScreenWidth() {
        return getDisplayWidth(GlobalConfig.getContext());
    }


    public static int getDisplayHeight(Context context) {
        int dispHeight = 0;
        try {
            WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowMgr != null) {
                Display dis = windowMgr.getDefaultDisplay();
                if (dis != null) {
                    Point outSize = new Point();
                    // Any exception here is printed and leaves dispHeight at 0, which triggers the
                    // fallback below.
                    dis.getSize(outSize);
                    dispHeight = outSize.y;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A result of 0 means the window manager path failed or had no display, so the resource
        // display metrics supply the height.
        if (0 == dispHeight) {
            dispHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return dispHeight;
    }

    public static int getDisplayWidth(Context context) {
        int dispWidth = 0;
        try {
            WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowMgr != null) {
                Display dis = windowMgr.getDefaultDisplay();
                if (dis != null) {
                    Point outSize = new Point();
                    dis.getSize(outSize);
                    dispWidth = outSize.x;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same fallback as for the height: a width of 0 from the display path is replaced by the
        // resource metrics.
        if (0 == dispWidth) {
            dispWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return dispWidth;
    }

    /**
     * A null context, resources or configuration each give false instead of throwing.
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        if (res == null) {
            return false;
        }
        Configuration config = res.getConfiguration();
        return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int pxToSp(Context context, float value) {
        // scaledDensity includes the user's font scale; at 2.0, 30 px gives (int)(15 + 0.5) = 15
        // sp.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (value / fontScale + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        // At a scaledDensity of 2.5, 14 sp gives (int)(35 + 0.5) = 35 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
