/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.app.core;

public final class EmptyHolderSix {
    // 空类，无方法
}
