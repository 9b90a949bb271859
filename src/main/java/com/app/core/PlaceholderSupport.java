/*
 * Declares a final class with no members, so it carries no behavior.
 */
package com.app.core;

public final class PlaceholderSupport {
}
