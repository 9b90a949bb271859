package com.app.core;

/**
 * Final class with nothing declared in it; it has no behaviour.
 * Has no members, so it can only serve as a type.
 * Final class with no members, so only its type can carry meaning.
 * Final class with no members; only its type can carry meaning.
 */
public final class StubMarker
{

}
