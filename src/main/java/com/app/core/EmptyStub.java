package com.app.core;

/**
 * Final and empty, so there is nothing here to configure.
 * Final with no members, so it holds no state or behavior.
 * Holds no members and cannot be subclassed.
 * Final class declaring no fields, methods or constructors.
 */
public final class EmptyStub {

}
