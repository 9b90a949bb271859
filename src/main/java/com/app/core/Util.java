/*
 * Holder with a private constructor, so it cannot be instantiated; it has no members.
 */
package com.app.core;

public final class Util {

    private Util(){}
}
