package com.app.core;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;
import rx.exceptions.CompositeException;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;
import rx.exceptions.OnErrorThrowable;
import rx.SingleSubscriber;

/**
 * Utility functions around exception transformations and the final routing
 * of otherwise uncategorized exceptions.
 */
public final class RxExceptions {
    /**
     * The maximum depth to look for a final cause.
     */
    private static final int MAX_CAUSE_DEPTH = 25;

    /**
     * Blocks instantiation even through reflection.
     */
    private RxExceptions() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Rethrows fatal throwables, otherwise delivers the throwable with the value
     * attached as its last cause to the observer.
     */
    public static void emitErrorWithValue(Throwable throwable, Observer<?> observer, Object value) {
        // Fatal errors propagate to the caller and never reach the observer.
        throwIfFatal(throwable);
        observer.onError(OnErrorThrowable.addValueAsLastCause(throwable, value));
    }

    /**
     * Rethrows fatal throwables, otherwise delivers the throwable to the subscriber.
     */
    public static void emitError(Throwable throwable, SingleSubscriber<?> subscriber) {
        throwIfFatal(throwable);
        subscriber.onError(throwable);
    }

    /**
     * Attempts to attach the given cause to the end of the causal chain of the target;
     * gives up if the chain is deeper than 25 items.
     *
     * @param target the Throwable to receive the cause
     * @param cause  the Throwable to be attached
     */
    public static void attachFinalCause(Throwable target, Throwable cause) {
        // Walks at most 25 steps up the chain. Past that, the cause is not attached at all.
        Throwable t = target;
        Set<Throwable> chain = new HashSet<Throwable>();
        int i = 0;
        while (t.getCause() != null) {
            if (i++ >= MAX_CAUSE_DEPTH) {
                return;
            }
            t = t.getCause();
            // Tracks each link's cause, so meeting one again ends the walk at the current link.
            if (chain.contains(t.getCause())) {
                // the causes are chained onto each other forming a cycle.
                break;
            }
            chain.add(t.getCause());
        }
        // initCause throws if the link already has a cause or if the cause is the link itself.
        // Such failures are dropped silently.
        try {
            t.initCause(cause);
        } catch (Throwable e) {
        }
    }

    /**
     * Gets the final cause of the given target. It is limited to 25 steps
     * and if deeper, returns a RuntimeException reporting that the stack is too deep.
     *
     * @param target the input to query for the final cause
     * @return the final cause or a RuntimeException if the chain is too deep
     */
    public static Throwable getFinalCause(Throwable target) {
        Throwable t = target;
        int i = 0;
        while (t.getCause() != null) {
            // A chain 30 deep returns a new exception, not any member of the chain.
            if (i++ >= MAX_CAUSE_DEPTH) {
                return new RuntimeException("Stack too deep to get final cause");
            }
            t = t.getCause();
        }
        return t;
    }

    /**
     * Throws the t as RuntimeException or Error, or wrapped in a RuntimeException otherwise.
     * Never returns normally.
     *
     * @param t the t to throw
     * @return never returns
     */
    public static RuntimeException throwUnchecked(Throwable t) {
        // The declared return type lets callers write "throw throwUnchecked(t)" so the compiler
        // sees the path end.
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }

    /**
     * Throws individual exceptions as RuntimeException or Error, or
     * the whole list as a CompositeException.
     *
     * @param list the list of exceptions to throw
     */
    public static void throwIfAny(List<? extends Throwable> list) {
        // Null or empty lists return normally. One element is rethrown as-is or wrapped. Several
        // become one CompositeException.
        if (list != null && !list.isEmpty()) {
            if (list.size() == 1) {
                Throwable t = list.get(0);
                if (t instanceof RuntimeException) {
                    throw (RuntimeException) t;
                } else if (t instanceof Error) {
                    throw (Error) t;
                } else {
                    throw new RuntimeException(t);
                }
            } else {
                throw new CompositeException(list);
            }
        }
    }

    /**
     * Throws the Throwable if it is an instance of
     * OnErrorNotImplementedException, OnErrorFailedException,
     * OnCompletedFailedException, VirtualMachineError, ThreadDeath or LinkageError.
     *
     * @param t the Throwable instance to check
     */
    public static void throwIfFatal(Throwable t) {
        // Non-fatal throwables return normally, leaving the caller to route them.
        if (t instanceof OnErrorNotImplementedException) {
            throw (OnErrorNotImplementedException) t;
        } else if (t instanceof OnErrorFailedException) {
            throw (OnErrorFailedException) t;
        } else if (t instanceof OnCompletedFailedException) {
            throw (OnCompletedFailedException) t;
        } else if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    /**
     * Same as emitErrorWithValue, but for a SingleSubscriber.
     */
    public static void emitErrorWithValueTo(Throwable throwable, SingleSubscriber<?> subscriber, Object value) {
        throwIfFatal(throwable);
        subscriber.onError(OnErrorThrowable.addValueAsLastCause(throwable, value));
    }

    public static void emitErrorToObserver(Throwable throwable, Observer<?> observer) {
        throwIfFatal(throwable);
        observer.onError(throwable);
    }
}
