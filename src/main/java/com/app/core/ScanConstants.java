package com.app.core;

/**
 * Declares no members. It is final, so it cannot be subclassed.
 * Holds no members; final, so it cannot be subclassed.
 */
public final class ScanConstants {
}
