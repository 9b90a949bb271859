package com.app.core;

/**
 * Final class with no members; it holds no data.
 */
public final class SpareMarker
{

}
