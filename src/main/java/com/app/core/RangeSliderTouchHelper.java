/*
 * Forwards touch start and stop to a RangeSlider listener after casting the untyped slider
 * argument to RangeSlider.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.google.android.material.slider.RangeSlider;

public final class RangeSliderTouchHelper {
    /**
     * A slider that is not a RangeSlider throws ClassCastException before the listener runs.
     */
    public static void callStartTrackingTouch(RangeSlider.OnSliderTouchListener listener, @NonNull Object slider) {
        listener.onStartTrackingTouch((RangeSlider) slider);
    }

    public static void callStopTrackingTouch(RangeSlider.OnSliderTouchListener listener, @NonNull Object slider) {
        listener.onStopTrackingTouch((RangeSlider) slider);
    }
}
