package com.app.core;

/**
 * Declares a final class with no members, usable only as a type.
 */
public final class EmptyMarkerG {
}
