package com.app.core;

/**
 * Declares an empty final class that has no fields or methods.
 */
public final class PlaceholderD3 {
}
