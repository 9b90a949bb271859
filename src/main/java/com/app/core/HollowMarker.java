package com.app.core;

/**
 * Has no members, so it can only serve as a type.
 * Empty final class; it holds no state and no behavior.
 */
public final class HollowMarker {}
