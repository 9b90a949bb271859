package com.app.core;

import java.util.concurrent.CountDownLatch;

/**
 * A latch which can be drained to 0 independent of the current count.
 *
 */
public class DrainableLatch extends CountDownLatch {
    /**
     * Initialize latch.
     *
     * @param count the number of times {@link #countDown} must be invoked
     *              before threads can pass through {@code await}
     */
    public DrainableLatch(final int count) {
        super(count);
    }

    /**
     * Counts down until zero, releasing every waiter at once. It does nothing if the count is
     * already zero.
     */
    public void drain() {
        while (getCount() > 0) {
            countDown();
        }
    }
}
