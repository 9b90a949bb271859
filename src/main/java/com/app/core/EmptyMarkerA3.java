package com.app.core;

/**
 * Empty marker class.
 */
public final class EmptyMarkerA3
{
}
