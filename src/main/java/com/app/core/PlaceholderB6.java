/*
 * Declares an empty final class with no members of its own.
 */
package com.app.core;

public final class PlaceholderB6 {
}
