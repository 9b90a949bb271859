package com.app.core;

/**
 * Final class with nothing declared in it; it has no behaviour.
 */
public final class StubMarker
{

}
