/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.app.core;

public final class ReservedMarkerE2 {
}
