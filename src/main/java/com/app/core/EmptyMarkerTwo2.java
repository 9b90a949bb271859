/*
 * Empty final class with no members; it is used only as a type.
 */
package com.app.core;

public final class EmptyMarkerTwo2 {}
