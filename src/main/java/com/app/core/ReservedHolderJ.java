package com.app.core;

/**
 * Empty final class; it declares no members at all.
 */
public final class ReservedHolderJ {
}
