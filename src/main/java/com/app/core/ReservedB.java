package com.app.core;

/**
 * 保留类 B
 */
public final class ReservedB {
}
