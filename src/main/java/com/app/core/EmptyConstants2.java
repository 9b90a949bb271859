/*
 * Final class with no members; it holds no state or behavior.
 */
package com.app.core;

public final class EmptyConstants2 {
}
