/* Stand-in for the Leonids particle library (com.plattysoft.leonids, not served): one particle with the
 * fields the app's initializers and modifiers set; update tells whether it still lives at a time. */
package com.plattysoft.leonids;

import android.graphics.Bitmap;

public class Particle {
    /** The picture drawn for the particle. */
    public Bitmap image;
    /** When the particle started (milliseconds, the clock update is given). */
    public long startTime;
    /** How long the particle lives; it never ends unless set. */
    public long timeToLive = Long.MAX_VALUE;

    public float scale = 1f;
    public float rotation;
    public float speedX;
    public float speedY;
    /** A whole-number setting of the particle (e.g. its alpha 0..255). */
    public int value;

    public Particle() {
    }

    public Particle(Bitmap image) {
        this.image = image;
    }

    /** True while the particle lives at the time now. */
    public boolean update(long now) {
        return now - startTime < timeToLive;
    }
}
