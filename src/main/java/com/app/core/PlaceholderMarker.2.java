package com.app.core;

/**
 * Empty final class with no members, state or behaviour.
 */
public final class PlaceholderMarker {}
