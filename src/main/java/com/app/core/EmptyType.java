package com.app.core;

/**
 * Final class with no members; only its type is available.
 */
public final class EmptyType {}
