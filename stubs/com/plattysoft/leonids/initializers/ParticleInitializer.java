/* Stand-in for the Leonids particle library (com.plattysoft.leonids, not served): sets a new particle's
 * starting values. */
package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

public interface ParticleInitializer {
    void initParticle(Particle particle, Random random);
}
