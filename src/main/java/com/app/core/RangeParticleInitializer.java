/*
 * Sets each particle's velocity from a random angle in degrees and a random speed. The angle is
 * converted to radians and split into x and y components with cos and sin.
 */
package com.app.core;

import com.plattysoft.leonids.Particle;
import com.plattysoft.leonids.initializers.ParticleInitializer;

import java.util.Random;

public class RangeParticleInitializer implements ParticleInitializer {
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;

    public RangeParticleInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void initParticle(Particle p, Random r) {
        // The angle spans [minAngle, maxAngle), so maxAngle itself is never chosen. If minAngle is
        // greater than maxAngle, nextInt gets a negative bound and throws.
        int angle = minAngle == maxAngle ? minAngle : (int) (minAngle + r.nextInt(maxAngle - minAngle));
        double radians = (float) (angle * Math.PI / 180);
        float speed = minSpeed + r.nextFloat() * (maxSpeed - minSpeed);
        float speedX = (float)(speed * Math.cos(radians));
        // Example: 90 degrees with speed 2 gives speedX about 0 and speedY 2.
        float speedY = (float)(speed * Math.sin(radians));
        p.speedX = speedX;
        p.speedY = speedY;
    }
}
