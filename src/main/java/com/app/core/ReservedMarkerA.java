/*
 * An empty final class with no members, state or behavior.
 */
package com.app.core;

public final class ReservedMarkerA {
}
