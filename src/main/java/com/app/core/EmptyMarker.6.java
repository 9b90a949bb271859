package com.app.core;

/**
 * This empty final class has no members, state or behaviour.
 */
public final class EmptyMarker {}
