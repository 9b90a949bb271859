package com.app.core;

/**
 * Final class with no members; only its type can carry meaning.
 */
public final class BareMarker {
}
