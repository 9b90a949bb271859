package com.app.core;

/**
 * Declares no members; final, so it cannot be subclassed.
 */
public final class ReservedType {
}
