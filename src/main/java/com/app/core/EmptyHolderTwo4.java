/*
 * Declares an empty final class that has no members.
 */
package com.app.core;

public final class EmptyHolderTwo4 {
}
