package com.app.core;

/**
 * Final class without members; it keeps no state and does nothing.
 */
public final class PlaceholderMarker
{

}
