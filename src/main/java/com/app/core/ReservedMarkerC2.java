/*
 * Declares an empty, non-final public class with no members of its own.
 */
package com.app.core;

public class ReservedMarkerC2 {
}
