package com.app.core;

/**
 * Final class with no members, so only its type can carry meaning.
 * Holds no fields or methods; it declares only the type itself.
 */
public final class VoidMarker {}
