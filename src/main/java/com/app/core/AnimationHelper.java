/*
 * Static helpers that start view animations: one loads an animation resource and attaches an
 * optional listener, while two build a ScreenWidthAnimation sized from the display width and
 * repeat it forever, with or without a listener. Each public method does nothing when the view is
 * null, and getScreenWidth feeds both spinner methods.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

    /**
     * Returns 0 for a null context; otherwise the context must be an Activity, because it is cast
     * to one to reach the window manager.
     */
    private static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static void playAnimationWithListener(Context ctx, View view, int animId, AnimationEndListener listener) {
        if (view == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(ctx, animId);
        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        view.startAnimation(anim);
    }

    public static void startSpinner(Context ctx, View iconView) {
        if (iconView == null) {
            return;
        }
        int screenWidth = getScreenWidth(ctx);
        Animation rotateAnim = new ScreenWidthAnimation(screenWidth);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        iconView.startAnimation(rotateAnim);
    }

    public static void startSpinnerWithListener(Context ctx, View iconView, Animation.AnimationListener listener) {
        if (iconView == null) {
            return;
        }
        int screenWidth = getScreenWidth(ctx);
        Animation rotateAnim = new ScreenWidthAnimation(screenWidth);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setAnimationListener(listener);
        iconView.startAnimation(rotateAnim);
    }
}
