package com.app.core;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Sweeps a view once across the screen width, left to right, in one second.
 */
public class ScreenWidthAnimation extends TranslateAnimation {
    public ScreenWidthAnimation(int screenWidth) {
        super(-screenWidth / 2f, screenWidth / 2f, 0f, 0f);
        setDuration(1000L);
        setInterpolator(new LinearInterpolator());
    }
}
