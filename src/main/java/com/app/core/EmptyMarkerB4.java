/*
 * Empty final class with no members; it cannot be subclassed.
 */
package com.app.core;

public final class EmptyMarkerB4 {
}
