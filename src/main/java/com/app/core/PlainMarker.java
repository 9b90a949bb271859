package com.app.core;

/**
 * Has no members, so it can only serve as a type.
 * Final class with no members; only its type can carry meaning.
 */
public final class PlainMarker {}
