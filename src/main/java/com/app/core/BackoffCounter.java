/*
 * Holds a backoff delay in milliseconds that grows by a random step sized to the maximum, is
 * capped at that maximum, and can be reset to zero.
 */
package com.app.core;

public class BackoffCounter {
    private long backoffMs = 0L;
    
    public long getBackoffMs() {
        return backoffMs;
    }
    
    public void reset() {
        backoffMs = 0;
    }
    
	public void increaseBackoff(long maxBackoff,boolean fitByMax) {
		if(fitByMax){
			backoffMs = maxBackoff;
		}
		else{
			// Each step is a random 5 to 10 units, with the unit picked by maxBackoff's size. For
			// example, maxBackoff 5000 uses a 1000 unit, adds 5000 to 10000, and then clamps to
			// 5000.
			if ( maxBackoff > 1000L*1000L*1000L ) {
				backoffMs += ((Math.random()*5.0)+5.0) * 1000.0 * 1000.0;
			} else {
				if ( maxBackoff > 1000L*1000L*100L ) {
					backoffMs += ((Math.random()*5.0)+5.0) * 100.0 * 1000.0;
				} else {
					if ( maxBackoff > 1000L*1000L ) {
						backoffMs += ((Math.random()*5.0)+5.0) * 10.0 * 1000.0;
					} else {
						if ( maxBackoff > 1000L ) {
							backoffMs += ((Math.random()*5.0)+5.0) * 1000.0;
						} else {
							backoffMs += ((Math.random()*5.0)+5.0) * 10.0;
						}
					}
				}
			}

			if ( backoffMs > maxBackoff ) backoffMs = maxBackoff;
		}

	}
}
