/*
 * A final class with no members, holding no state or behaviour.
 */
package com.r8;

public final class EmptyHolder {
}
