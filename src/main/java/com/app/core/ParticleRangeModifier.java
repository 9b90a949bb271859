/*
 * Drives a Leonids particle's integer value from one number to another over a time window. Before
 * startTime the value holds startValue, and after endTime it holds endValue. In between, the
 * interpolator shapes the progress; the default LinearInterpolator gives a straight ramp.
 */
package com.app.core;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.Particle;
import com.plattysoft.leonids.modifiers.ParticleModifier;

public class ParticleRangeModifier implements ParticleModifier {

    private int startValue;
    private int endValue;
    private long startTime;
    private long endTime;
    private float valueSpan;
    private float timeSpan;
    private Interpolator interpolator;

    public ParticleRangeModifier(int startValue, int endValue, long startTime, long endTime) {
        this(startValue, endValue, startTime, endTime, new LinearInterpolator());
    }

    public ParticleRangeModifier(int startValue, int endValue, long startTime, long endTime, Interpolator interpolator) {
        super();
        this.startValue = startValue;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeSpan = endTime - startTime;
        this.valueSpan = endValue - startValue;
        this.interpolator = interpolator;
    }

    @Override
    public void apply(Particle particle, long miliseconds) {
        if (miliseconds < startTime) {
            particle.value = startValue;
        } else if (miliseconds > endTime) {
            particle.value = endValue;
        } else {
            long relativeTime = miliseconds - startTime;
            // With values 0 to 255 and times 1000 to 2000, at 1500 the relative time is 500 and
            // linear progress is 0.5. That gives 127.5, which the int cast truncates to 127.
            float transitionProgress = interpolator.getInterpolation(relativeTime / (timeSpan * 1f));
            particle.value = (int) (startValue + (valueSpan * transitionProgress));
        }
    }

}
