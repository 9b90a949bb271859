/*
 * Declares a final class that has no members of its own.
 */
package com.app.core;

public final class ResourceHelpers {
}
