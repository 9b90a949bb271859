/*
 * An empty final class; it has no declared fields or methods.
 */
package com.app.core;

public final class PlaceholderC8 {
}
