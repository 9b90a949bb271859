/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.app.core;

public final class EmptyMarkerE4 {
}
