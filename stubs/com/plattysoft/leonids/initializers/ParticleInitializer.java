/* Stand-in for the Leonids particle library (com.plattysoft.leonids): the interfaces the app's
 * particle initializers and modifiers implement. */
package com.plattysoft.leonids.initializers;

import com.app.core.Particle;

import java.util.Random;

/** Sets a new particle's starting values. */
public interface ParticleInitializer {
    void initParticle(Particle particle, Random random);
}
