package com.app.core;

import android.os.Build;
import android.view.WindowManager;

/**
 * Sets how a window lays out around a display cutout (notch). Before Android P there is nothing to
 * set.
 */
public class DisplayCutoutUtils {

    /**
     * @param mode one of the {@code LAYOUT_IN_DISPLAY_CUTOUT_MODE_*} values, e.g. 1 for short edges
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (params != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }

    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        setLayoutInDisplayCutoutMode(params, mode);
    }
}
