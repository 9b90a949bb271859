package com.app.core;

/**
 * Declares no members; it holds no state or behaviour.
 */
public final class EmptyPlaceholder {
}
