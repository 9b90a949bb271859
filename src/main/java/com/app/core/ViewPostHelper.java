/*
 * Offers two static helpers: one extracts bits 8 to 15 of an int, and the other posts a Runnable
 * to run on a view's next animation frame.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * View post 函数的工具类
 *
 */
public class ViewPostHelper {


    private final static int MIN_API_LEVEL = 16;


    /**
     * For example, 0x1234 gives 0x12, which is 18; bits above 15 are dropped.
     */
    public static int getByteValue(int low) {
        return getByteModern(low);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static int getByteLegacy(int low) {
        return (low & 0xff00) >> 8;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getByteModern(int low) {
        return (low & 0xff00) >> 8;
    }

    public static void postAnimated(View view, Runnable action) {
        postOnAnimationApi16(view, action);
    }

    @TargetApi(MIN_API_LEVEL)
    private static void postOnAnimationApi16(View view, Runnable action) {
        // If the view is null, the action is never run.
        if(view != null){
            view.postOnAnimation(action);
        }
    }
}
