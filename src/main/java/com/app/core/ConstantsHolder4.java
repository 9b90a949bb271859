/*
 * Final class with no members; its private constructor prevents any instances.
 */
package com.app.core;

public final class ConstantsHolder4 {
    private ConstantsHolder4() {
        // private constructor
    }
}
