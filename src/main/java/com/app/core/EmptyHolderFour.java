/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.app.core;

public final class EmptyHolderFour {
    // 空类，无方法
}
