/* Stand-in for the Leonids particle library (com.plattysoft.leonids): the interfaces the app's
 * particle initializers and modifiers implement. */
package com.plattysoft.leonids.modifiers;

import com.app.core.Particle;

/** Changes a particle as time passes. */
public interface ParticleModifier {
    void apply(Particle particle, long milliseconds);
}
