/*
 * Empty final class with no members and no behavior.
 */
package com.app.core;

public final class StubPlaceholder {
}
