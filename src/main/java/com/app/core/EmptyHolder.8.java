package com.app.core;

/**
 * Final class declaring no fields, methods or constructors.
 */
public final class EmptyHolder {
}
