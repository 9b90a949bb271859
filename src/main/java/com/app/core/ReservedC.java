package com.app.core;

/**
 * 保留类 C
 */
public final class ReservedC {
}
