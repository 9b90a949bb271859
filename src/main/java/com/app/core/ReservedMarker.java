package com.app.core;

/**
 * Final class with no members; it stores nothing and runs nothing.
 */
public final class ReservedMarker
{

}
