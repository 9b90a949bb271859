package com.app.core;

/**
 * Holds no members and cannot be subclassed.
 */
public final class EmptyStub {
}
