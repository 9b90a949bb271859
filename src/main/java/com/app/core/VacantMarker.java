package com.app.core;

/**
 * Final class with no members; it holds no state.
 * Final class with no members; only its type can carry meaning.
 */
public final class VacantMarker
{

}
