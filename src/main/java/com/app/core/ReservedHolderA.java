package com.app.core;

/**
 * Has no members and cannot be subclassed.
 */
public final class ReservedHolderA {
}
