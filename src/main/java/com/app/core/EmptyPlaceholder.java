package com.app.core;

/**
 * Final and empty. It has only the implicit public constructor.
 * Final with no members, so it holds no state or behavior.
 * Declares no members; it holds no state or behaviour.
 * Final class with no members; it holds no state and has no behaviour.
 * Final class with no members; it holds no state or behaviour.
 */
public final class EmptyPlaceholder {

}
