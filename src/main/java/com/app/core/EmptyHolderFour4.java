/*
 * Declares an empty public final class with no members.
 */
package com.app.core;

public final class EmptyHolderFour4 {
}
