package com.app.core;

/**
 * Final with no members, so it holds no state or behavior.
 */
public final class EmptyMarker {
}
