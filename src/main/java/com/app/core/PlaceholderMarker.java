package com.app.core;

/**
 * Final class without members; it keeps no state and does nothing.
 * Empty final class with no members, state or behaviour.
 * Empty final class; it holds no state and no behavior.
 */
public final class PlaceholderMarker
{

}
