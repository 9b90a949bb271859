/*
 * Particle initializer that gives each particle a random scale between the two bounds.
 */
package com.app.core;

import com.plattysoft.leonids.Particle;
import com.plattysoft.leonids.initializers.ParticleInitializer;

import java.util.Random;

public class RandomFloatInitializer implements ParticleInitializer {
    private float minValue;
    private float maxValue;

    public RandomFloatInitializer(float minValue, float maxValue) 
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void initParticle(Particle p, Random r) {
        // nextFloat is in [0, 1): min 0.5, max 1.5 and a draw of 0.25 give 0.75, and max itself is
        // never reached.
        float random = r.nextFloat() * (maxValue - minValue) + minValue;
        p.scale = random;
    }

}
