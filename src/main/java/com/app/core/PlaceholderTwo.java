package com.app.core;

/**
 * Empty final class; it declares no fields or methods.
 * Final class with no fields or methods.
 */
public final class PlaceholderTwo {

}
