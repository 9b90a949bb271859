package com.app.core;

import rx.Subscription;
import rx.internal.subscriptions.SequentialSubscription;

/**
 * Represents a subscription that can be checked for cancellation and can be replaced by another subscription with replace().
 */
public final class SwappableSubscription implements Subscription {

    /**
     * All state is delegated. This class adds only the null check on replace.
     */
    final SequentialSubscription sequential;

    public SwappableSubscription() {
        sequential = new SequentialSubscription();
    }

    /**
     * Returns the currently enclosed Subscription.
     * @return the current Subscription
     */
    public Subscription current() {
        return sequential.current();
    }

    /**
     * Replaces the current subscription with the given subscription.
     * @param s the new Subscription, not null
     * @throws IllegalArgumentException if subscription is {@code null}
     */
    public void replace(Subscription s) {
        // Rejected before the delegate is touched, so null never becomes the current subscription.
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        sequential.replace(s);
    }

    @Override
    public boolean isUnsubscribed() {
        return sequential.isUnsubscribed();
    }

    @Override
    public void unsubscribe() {
        sequential.unsubscribe();
    }

}
