/*
 * Declares an empty public final class with no members of its own.
 */
package com.app.core;

public final class EmptyHolderFive3 {}
