package com.app.core;

import java.util.Arrays;

import rx.exceptions.CompositeException;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;
import rx.exceptions.UnsubscribeFailedException;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaPlugins;

/**
 * Wraps a Subscriber so that no events reach it after onCompleted or onError has been called.
 */
public class SafeSubscriber<T> extends Subscriber<T> {

    /** The actual Subscriber. */
    private final Subscriber<? super T> downstream;

    /** Represent's the contract's state: onCompleted or onError has been called. */
    boolean done;

    /**
     * Construct a SafeSubscriber by wrapping the given actual Subscriber.
     * @param actual the actual Subscriber to wrap, not null (not verified)
     */
    public SafeSubscriber(Subscriber<? super T> actual) {
        super(actual);
        this.downstream = actual;
    }

    @Override
    public void onNext(T value) {
        try {
            if (!done) {
                // Events after termination are dropped without any error.
                downstream.onNext(value);
            }
        } catch (Throwable e) {
            // This wrapper, not downstream, is passed as the target, so the done flag still guards
            // the failure.
            RxExceptions.emitErrorToObserver(e, this);
        }
    }
    
    @Override
    public void onError(Throwable e) {
        // Runs before the done check, so it applies even to a repeated onError.
        RxExceptions.throwIfFatal(e);
        if (!done) {
            // done is set before delivery, so reentrant calls made by downstream are ignored.
            done = true;
            emitError(e);
        }
    }
    
    /**
     * Reports the error to the plugin error handler, passes it to the actual Subscriber and
     * unsubscribes.
     * @param e the exception to report
     */
    protected void emitError(Throwable e) {
        // Reported before delivery, so the error is seen even if downstream throws.
        RxJavaPlugins.getInstance().getErrorHandler().handleError(e);
        try {
            downstream.onError(e);
        } catch (OnErrorNotImplementedException e2) {
            // special handling when onError is not implemented ...
            try {
                unsubscribe();
            } catch (Throwable unsubscribeError) {
                RxJavaHooks.onError(unsubscribeError);
                throw new OnErrorNotImplementedException("Observer.onError not implemented and error while unsubscribing.", new CompositeException(Arrays.asList(e, unsubscribeError)));
            }
            // Once unsubscribing succeeds, the original exception is rethrown unchanged.
            throw e2;
        } catch (Throwable e2) {
            // onError itself failed
            RxJavaHooks.onError(e2);
            try {
                unsubscribe();
            } catch (Throwable unsubscribeError) {
                RxJavaHooks.onError(unsubscribeError);
                throw new OnErrorFailedException("Error occurred when trying to propagate error to Observer.onError and during unsubscription.", new CompositeException(Arrays.asList(e, e2, unsubscribeError)));
            }
            // Carries both the original error and the failure from onError.
            throw new OnErrorFailedException("Error occurred when trying to propagate error to Observer.onError", new CompositeException(Arrays.asList(e, e2)));
        }
        try {
            // Unsubscribes only after downstream.onError returned normally; a failure here is
            // wrapped.
            unsubscribe();
        } catch (Throwable unsubscribeError) {
            RxJavaHooks.onError(unsubscribeError);
            throw new OnErrorFailedException(unsubscribeError);
        }
    }
    
 
    @Override
    public void onCompleted() {
        if (!done) {
            // Set before calling downstream so any reentrant terminal call is ignored.
            done = true;
            try {
                downstream.onCompleted();
            } catch (Throwable e) {
                try {
                    // Whatever throwIfFatal throws escapes in place of the wrapped exception, and
                    // the finally block still unsubscribes.
                    RxExceptions.throwIfFatal(e);
                    RxJavaHooks.onError(e);
                    throw new OnCompletedFailedException(e.getMessage(), e);
                } finally {
                    try {
                        unsubscribe();
                    } catch (Throwable unsubscribeError) {
                        // An exception thrown in this finally block replaces the pending
                        // OnCompletedFailedException.
                        RxJavaHooks.onError(unsubscribeError);
                        throw new UnsubscribeFailedException(unsubscribeError.getMessage(), unsubscribeError);
                    }
                }
            }
            try {
                unsubscribe();
            } catch (Throwable unsubscribeError) {
                RxJavaHooks.onError(unsubscribeError);
                throw new UnsubscribeFailedException(unsubscribeError.getMessage(), unsubscribeError);
            }
        }
    }
    
    public Subscriber<? super T> getDownstream() {
        return downstream;
    }
    
}
