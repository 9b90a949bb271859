/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.app.core;

public final class EmptyHolderF4 {
}
