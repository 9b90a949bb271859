package com.app.core;

/**
 * Final class with no members; it holds no state or behaviour.
 * Has no members, so it can only serve as a type.
 * Final class with no members, so only its type can carry meaning.
 * Final class with no members; nothing but the type itself exists.
 */
public final class BlankMarker
{

}
