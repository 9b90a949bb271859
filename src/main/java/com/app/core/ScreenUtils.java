/*
 * Caches the display's pixel width and height in static fields, read from an Activity's default
 * display the first time they are needed.
 */
package com.app.core;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 缓存屏幕像素尺寸
 */
public class ScreenUtils {

    private static int cachedWidth = 0;
    private static int cachedHeight = 0;

    /**
     * 获取屏幕高度，activity 为空时返回缓存值
     * @param activity 用于读取屏幕尺寸
     */
    public static int getScreenHeight(Activity activity) {
        // Without an activity the cached value is returned, which is 0 until some call has read
        // the display.
        if (activity == null) {
            return cachedHeight;
        }
        if (cachedHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Both sizes are stored from one read, so calling either getter also fills the other's
            // cache.
            cachedWidth = dm.widthPixels;
            cachedHeight = dm.heightPixels;
        }

        return cachedHeight;
    }

   /**
    * 获取屏幕宽度，activity 为空时返回缓存值
    * @param activity 用于读取屏幕尺寸
    */
    public static int getScreenWidth(Activity activity) {
        if (activity == null) {
           return cachedWidth;
        }
        if (cachedWidth == 0) {
          DisplayMetrics dm = new DisplayMetrics();
          activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
          cachedWidth = dm.widthPixels;
          cachedHeight = dm.heightPixels;
         }
        return cachedWidth;
    }
}
