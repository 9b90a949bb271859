package com.app.core;

/**
 * Final class with no members; only its type is available.
 * Holds no fields or methods; it declares only the type itself.
 */
public final class EmptyType {}
