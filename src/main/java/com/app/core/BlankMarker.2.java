package com.app.core;

/**
 * Has no members, so it can only serve as a type.
 */
public final class BlankMarker {}
