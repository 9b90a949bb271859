package com.app.core;

/**
 * Declares an empty non-final class with no fields or methods.
 */
public class MarkerClassB {
}
