/*
 * Final class whose only constructor is private, so no other class can instantiate it.
 */
package com.app.core;

public final class NonInstantiable {
    private NonInstantiable() {
    }
}
