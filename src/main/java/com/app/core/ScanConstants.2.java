package com.app.core;

/**
 * Holds no members; final, so it cannot be subclassed.
 */
public final class ScanConstants {
}
