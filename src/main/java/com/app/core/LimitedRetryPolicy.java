/*
 * Immutable retry policy for headless JS tasks that counts down one retry per update.
 */
package com.app.core;

import com.facebook.react.jstasks.HeadlessJsTaskRetryPolicy;
import com.facebook.react.jstasks.NoRetryPolicy;

/**
 * Simple retry policy which retries at most given number of times.
 *
 */
public class LimitedRetryPolicy implements HeadlessJsTaskRetryPolicy {

    private final int retriesLeft;
    private final int delay;

    public LimitedRetryPolicy(int retriesLeft, int delay) {
        this.retriesLeft = retriesLeft;
        this.delay = delay;
    }

    @Override
    public boolean canRetry() {
        return retriesLeft > 0;
    }

    @Override
    public HeadlessJsTaskRetryPolicy copy() {
        return new LimitedRetryPolicy(retriesLeft, delay);
    }

    @Override
    public int getDelay() {
        return delay;
    }

    @Override
    public HeadlessJsTaskRetryPolicy update() {
        // With two retries left, update returns a policy with one; from one it returns the shared
        // no-retry policy, so canRetry turns false.
        int newRetriesLeft = retriesLeft - 1;
        return newRetriesLeft > 0 ? new LimitedRetryPolicy(newRetriesLeft, delay) : NoRetryPolicy.INSTANCE;
    }
    
}
