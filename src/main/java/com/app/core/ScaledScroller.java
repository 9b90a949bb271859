/*
 * A Scroller whose startScroll multiplies every requested duration by durationScale, which
 * defaults to 1.0, so scroll animations can be slowed or sped up.
 */
package com.app.core;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    private double durationScale = 1.0;

    public ScaledScroller(Context context) {
        super(context);
    }

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale) {
        durationScale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The cast truncates toward zero, so 250 ms becomes 375 at scale 1.5 and 125 at scale 0.5.
        int scaledDuration = (int)(duration * durationScale);
        super.startScroll(startX, startY, dx, dy, scaledDuration);
    }
}
