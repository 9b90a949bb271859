/*
 * Declares an empty final class with no declared fields, methods or constructors.
 */
package com.app.core;

public final class EmptyMarkerThree {
}
