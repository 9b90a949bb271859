/*
 * Calls test on the given raw Predicate and returns its result.
 */
package com.app.core;

import java.util.function.Predicate;

public final class PredicateUtils {

    public static boolean testPredicate(Predicate predi, Object o) {
        return predi.test(o);
    }
}
