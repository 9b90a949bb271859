package com.app.core;

/**
 * Final class with no members, so only its type can carry meaning.
 */
public final class EmptyMarker {}
