/*
 * An empty final class that declares no fields or methods.
 */
package com.app.core;

public final class PlaceholderA14 {
}
