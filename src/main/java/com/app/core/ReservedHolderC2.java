package com.app.core;

/**
 * Empty final class with no fields, methods or behaviour.
 */
public final class ReservedHolderC2 {
}
