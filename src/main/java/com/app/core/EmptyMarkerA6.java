/*
 * Declares a final class with no members beyond its implicit constructor.
 */
package com.app.core;

public final class EmptyMarkerA6 {
}
