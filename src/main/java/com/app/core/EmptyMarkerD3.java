/*
 * Declares an empty final class with no state or methods.
 */
package com.app.core;

public final class EmptyMarkerD3 {
}
