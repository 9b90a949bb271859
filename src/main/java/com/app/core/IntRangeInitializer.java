/*
 * A particle initializer that gives each particle a random integer value from a fixed range.
 */
package com.app.core;

import com.plattysoft.leonids.Particle;
import com.plattysoft.leonids.initializers.ParticleInitializer;

import java.util.Random;

public class IntRangeInitializer implements ParticleInitializer {
    private int maxValue;
    private int minValue;

    public IntRangeInitializer(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void initParticle(Particle particle, Random random) {
        int value = minValue;
        if (minValue != maxValue) {
            // The upper bound is exclusive: min 2, max 5 yields 2, 3 or 4; max below min makes
            // nextInt throw.
            value = minValue + random.nextInt(maxValue - minValue);
        }
        particle.value = value;
    }
}
