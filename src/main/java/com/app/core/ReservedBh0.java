package com.app.core;

/**
 * Declares an empty final class with no fields or methods.
 */
public final class ReservedBh0
{
}
