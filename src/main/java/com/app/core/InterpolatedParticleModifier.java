/*
 * Sets a particle's scale over time. Before startTime the scale is startValue and after endTime it
 * is endValue. In between, elapsed time is mapped into the range 0 to 1 and passed through the
 * interpolator, which is linear by default.
 */
package com.app.core;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.Particle;
import com.plattysoft.leonids.modifiers.ParticleModifier;

public class InterpolatedParticleModifier implements ParticleModifier {

    private long startTime;
    private long endTime;
    private float startValue;
    private float endValue;
    private Interpolator interpolator;
    /**
     * endValue minus startValue, so the interpolated fraction scales straight onto the range.
     */
    private float valueDelta;
    private long duration;

    public InterpolatedParticleModifier(float startValue, float endValue, long startTime, long endTime) {
        this(startValue, endValue, startTime, endTime, new LinearInterpolator());
    }

    public InterpolatedParticleModifier(float startValue, float endValue, long startTime, long endTime, Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        // Duration and delta are computed once here, so apply does only the per-frame arithmetic.
        this.duration = endTime-startTime;
        this.valueDelta = endValue-startValue;
        this.interpolator = interpolator;
    }

    @Override
    public void apply(Particle particle, long miliseconds) {
        if (miliseconds < startTime) {
            particle.scale = startValue;
        } else if (miliseconds > endTime) {
            particle.scale = endValue;
        } else {
            // Example: with startTime 100 and endTime 500, at 300 ms the fraction is 200/400 =
            // 0.5. With the linear interpolator and values 1 to 3, the scale becomes 1 + 2*0.5 =
            // 2.
            float normalizedTime = (miliseconds - startTime)*1.0f/duration;
            float interpValue = interpolator.getInterpolation(normalizedTime);
            // Apply the interpolation
            particle.scale = startValue + valueDelta*interpValue;
        }
    }
}
