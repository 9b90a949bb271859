package com.app.core;

/**
 * Final and without members, it holds no state or behaviour.
 */
public final class EmptyMarker {

}
