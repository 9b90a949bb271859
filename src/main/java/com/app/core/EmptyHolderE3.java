/*
 * Public final class with no members beyond the implicit constructor.
 */
package com.app.core;

public final class EmptyHolderE3 {
}
