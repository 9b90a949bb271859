/*
 * Sets a particle's velocity from a random speed and a random whole-degree angle, converting them
 * to x and y components with cosine and sine. The constructor makes negative angles non-negative
 * by adding 360 and swaps the bounds when they are reversed.
 */
package com.app.core;

import com.plattysoft.leonids.Particle;
import com.plattysoft.leonids.initializers.ParticleInitializer;

import java.util.Random;

/**
 * Initializes the particle with a random speed and direction from the given ranges.
 */
public class RadialParticleInitializer implements ParticleInitializer {

    private int minAngle;
    private int maxAngle;
    private float minSpeed;
    private float maxSpeed;

    public RadialParticleInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        // Example: -90 becomes 270; angles of 360 or more are left unchanged.
        while (this.minAngle < 0) {
            this.minAngle += 360;
        }
        while (this.maxAngle < 0) {
            this.maxAngle += 360;
        }
        // Check the angles are in increasing order
        if (this.minAngle > this.maxAngle) {
            int temp = this.minAngle;
            this.minAngle = this.maxAngle;
            this.maxAngle = temp;
        }
    }

    @Override
    public void initParticle(Particle particle, Random random) {
        // nextFloat lies in [0, 1), so the speed runs from minSpeed up to, but not including,
        // maxSpeed.
        float speed = random.nextFloat() * (maxSpeed - minSpeed) + minSpeed;
        int angleDistance = maxAngle - minAngle;
        // nextInt(distance) yields minAngle through maxAngle - 1, so maxAngle itself is never
        // picked; equal bounds give exactly minAngle.
        int angle = (angleDistance != 0) ? random.nextInt(maxAngle - minAngle) + minAngle : minAngle;
        // Degrees are converted to radians; for angle 90, speedX is about 0 and speedY equals
        // speed.
        particle.speedX = (float) (speed * Math.cos((float) (Math.PI * angle / 180f)));
        particle.speedY = (float) (speed * Math.sin((float) (angle * Math.PI / 180f)));
    }

}
