package com.app.core;

/**
 * Declares an empty final class; it holds no values or methods.
 */
public final class ReservedValues {
}
