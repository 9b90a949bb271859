package com.app.core;

/**
 * Final class with no members; nothing but the type itself exists.
 */
public final class BlankMarker {
}
