/*
 * An empty final class that declares a type with no members.
 */
package com.app.core;

public final class PlaceholderSeven2 {
}
