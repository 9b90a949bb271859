package com.app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;

/**
 * Subscription that represents a group of Subscriptions that are unsubscribed together.
 *
 */
public final class CompositeSubscription2 implements Subscription {

    /**
     * Created lazily on the first add, and set to null by clear and unsubscribe.
     */
    private List<Subscription> subscriptions;
    /**
     * Volatile so the unlocked fast-path checks see unsubscribe() from other threads; every check
     * is repeated under the lock.
     */
    private volatile boolean unsubscribed;

    public CompositeSubscription2() {
    }

    /**
     * Keeps going after a failing member, so every member is unsubscribed. The errors are then
     * passed to RxExceptions.throwIfAny.
     */
    private static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<>();
                }
                es.add(e);
            }
        }
        RxExceptions.throwIfAny(es);
    }

    /**
     * Adds a new {@link Subscription} to this {@code CompositeSubscription2} if the
     * {@code CompositeSubscription} is not yet unsubscribed. If the {@code CompositeSubscription} <em>is</em>
     * unsubscribed, {@code add} will indicate this by explicitly unsubscribing the new {@code Subscription} as well.
     *
     * @param s the {@link Subscription} to add
     */
    public void add(final Subscription s) {
        // A subscription that is already unsubscribed is never stored; a null argument throws
        // NullPointerException here.
        if (s.isUnsubscribed()) {
            return;
        }
        if (!unsubscribed) {
            synchronized (this) {
                // Checked again under the lock because unsubscribe() may have run since the
                // unlocked check.
                if (!unsubscribed) {
                    List<Subscription> subs = subscriptions;
                    if (subs == null) {
                        subs = new LinkedList<>();
                        subscriptions = subs;
                    }
                    subs.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }

    /**
     * Removes all subscriptions from this {@code CompositeSubscription2}.
     */
    public void clear() {
        if (unsubscribed) {
            return;
        }
        List<Subscription> subs;
        // Detach the list under the lock but unsubscribe outside it, so callbacks never run while
        // holding it. Unlike unsubscribe(), the composite stays usable.
        synchronized (this) {
            subs = subscriptions;
            subscriptions = null;
        }
        unsubscribeAll(subs);
    }

    /**
     * Returns true if this composite is not unsubscribed and contains subscriptions.
     *
     * @return {@code true} if this composite is not unsubscribed and contains subscriptions.
     */
    public boolean hasSubscriptions() {
        if (unsubscribed) {
            return false;
        }
        synchronized (this) {
            return !unsubscribed && subscriptions != null && !subscriptions.isEmpty();
        }
    }

    /**
     * Removes a {@link Subscription} from this {@code CompositeSubscription}, and unsubscribes the
     * {@link Subscription}.
     *
     * @param s the {@link Subscription} to remove
     */
    public void remove(final Subscription s) {
        if (unsubscribed) {
            return;
        }
        boolean unsubscribe;
        synchronized (this) {
            List<Subscription> subs = subscriptions;
            if (unsubscribed || subs == null) {
                return;
            }

            // Only a subscription that was actually present gets unsubscribed; unknown ones are
            // left untouched.
            unsubscribe = subs.remove(s);
        }
        if (unsubscribe) {
            // if we removed successfully we then need to call unsubscribe on it
            s.unsubscribe();
        }
    }

    /**
     * Indicates whether this {@code CompositeSubscription} has been unsubscribed.
     *
     * @return {@code true} if this {@code CompositeSubscription} has been unsubscribed
     */
    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Unsubscribes any subscriptions that are currently part of this {@code CompositeSubscription} and remove
     * them from the {@code CompositeSubscription} so that the {@code CompositeSubscription} is empty. Once
     * it reaches this state, invoking {@code add} will result in them being
     * immediately unsubscribed instead of being added to the {@code CompositeSubscription}.
     */
    @Override
    public void unsubscribe() {
        if (unsubscribed) {
            return;
        }
        List<Subscription> subs;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            // The flag is set under the lock, so only one caller detaches the list.
            unsubscribed = true;
            subs = subscriptions;
            subscriptions = null;
        }
        // we will only get here once
        unsubscribeAll(subs);
    }

    /**
     * Initializes a {@code CompositeSubscription2} with multiple {@link Subscription} objects that are
     * immediately 'linked' to the use of this {@code CompositeSubscription2}.
     */
    public CompositeSubscription2(final Subscription... subscriptions) {
        // Copied into a LinkedList because Arrays.asList is fixed-size and later add/remove would
        // fail on it.
        this.subscriptions = new LinkedList<>(Arrays.asList(subscriptions));
    }

    public CompositeSubscription2(final Subscription subscription) {
        this.subscriptions = new LinkedList<>();
        this.subscriptions.add(subscription);
    }
    
}
