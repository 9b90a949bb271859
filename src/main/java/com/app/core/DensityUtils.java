/*
 * Converts between px, dp and sp using the window DisplayMetrics from React Native's
 * DisplayMetricsHolder, which is read again on every call; the double overloads only narrow to
 * float and delegate.
 */
package com.app.core;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import com.facebook.react.uimanager.DisplayMetricsHolder;

public class DensityUtils {

    public static float getDensity() {
        return DisplayMetricsHolder.getWindowDisplayMetrics().density;
    }

    /**
     * 将像素转换为dp单位
     * @param pxValue 像素值
     * @return 对应的dp值
     */
    public static float pxToDp(float pxValue) {
        return pxValue / DisplayMetricsHolder.getWindowDisplayMetrics().density;
    }

    /**
     * 将dp转换为像素单位
     * @param dpValue dp值
     * @return 对应的像素值
     */
    public static float dpToPx(double dpValue) {
        return dpToPx((float)dpValue);
    }
    public static float dpToPx(float dpValue) {
        // COMPLEX_UNIT_DIP multiplies by density; for example, 8dp at density 2.5 gives 20px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, DisplayMetricsHolder.getWindowDisplayMetrics());
    }

    /**
     * 将sp转换为像素单位
     * @param spValue sp值
     * @return 对应的像素值
     */
    public static float spToPx(float spValue) {
        return spToPxWithScale(spValue, Float.NaN);
    }
    public static float spToPx(double spValue) {
        return spToPx((float)spValue);
    }
    public static float spToPxWithScale(float spValue, float fontScale) {
        DisplayMetrics metrics = DisplayMetricsHolder.getWindowDisplayMetrics();
        float scaledDensity = metrics.scaledDensity;

        // A fontScale of at least 1 and below the system font scale takes the place of that scale.
        // For example, with density 2 and scaledDensity 3 (system scale 1.5), fontScale 1.2 gives
        // 2.4, so 10sp becomes 24px. NaN, values below 1, and values of 1.5 or more keep 3.
        if (fontScale >= 1 && fontScale < scaledDensity / metrics.density) {
            scaledDensity = metrics.density * fontScale;
        }
        return spValue * scaledDensity;
    }
}
