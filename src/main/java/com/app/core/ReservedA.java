package com.app.core;

/**
 * 保留类 A
 */
public final class ReservedA {
}
