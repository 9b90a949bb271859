/* Stand-in for the Leonids particle library (com.plattysoft.leonids, not served): changes a particle as
 * its time passes. */
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public interface ParticleModifier {
    void apply(Particle particle, long miliseconds);
}
