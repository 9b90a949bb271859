/*
 * Declares a final class with no fields or methods, holding no state.
 */
package com.app.core;

public final class EmptyDaemonHolder {
}
