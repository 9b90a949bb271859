/*
 * Declares no members; the private constructor blocks instantiation from other classes.
 */
package com.app.core;

public final class ConstantsHolder {

    private ConstantsHolder() {}
}
