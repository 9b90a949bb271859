package com.app.core;

/**
 * Final class with no members; it holds no data.
 * Final class with no members, so only its type can carry meaning.
 * Final class with no members; only its type can carry meaning.
 */
public final class SpareMarker
{

}
