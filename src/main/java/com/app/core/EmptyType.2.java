package com.app.core;

/**
 * Holds no fields or methods; it declares only the type itself.
 */
public final class EmptyType {
}
