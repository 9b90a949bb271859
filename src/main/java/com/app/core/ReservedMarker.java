package com.app.core;

/**
 * Final class with no members; it stores nothing and runs nothing.
 * Empty final class with no members, state or behaviour.
 * Declares no members and is final, so it cannot be subclassed.
 * Empty final class; it holds no state and no behavior.
 */
public final class ReservedMarker
{

}
