/*
 * Gives each particle a random scale and rotation, each drawn uniformly between its configured
 * minimum and maximum.
 */
package com.r8;

import com.plattysoft.leonids.Particle;
import com.plattysoft.leonids.initializers.ParticleInitializer;

import java.util.Random;

public class RangeParticleInitializer implements ParticleInitializer {
    private float minScale;
    private float maxScale;
    private float minRotation;
    private float maxRotation;

    public RangeParticleInitializer(float minScale, float maxScale, 
                                   float minRotation, float maxRotation) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.minRotation = minRotation;
        this.maxRotation = maxRotation;
    }

    @Override
    public void initParticle(Particle p, Random r) {
        // nextFloat lies in [0, 1), so the maximum is never reached. With min 0.5, max 1.5 and a
        // draw of 0.25, the scale is 0.75.
        p.scale = r.nextFloat() * (maxScale - minScale) + minScale;
        p.rotation = r.nextFloat() * (maxRotation - minRotation) + minRotation;
    }
}
