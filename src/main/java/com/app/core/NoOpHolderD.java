/*
 * Declares an empty final class, with nothing declared inside.
 */
package com.app.core;

public final class NoOpHolderD {
}
