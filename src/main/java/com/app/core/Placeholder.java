package com.app.core;

/**
 * Empty final class with no members; it cannot be subclassed.
 * Has no members and no behaviour.
 * Final class with no fields or methods.
 */
public final class Placeholder {
}
