package com.app.core;

/**
 * Final class with no members; it holds no state.
 */
public final class VacantMarker
{

}
