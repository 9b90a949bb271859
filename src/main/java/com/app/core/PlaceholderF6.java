/*
 * Empty final class with no fields or methods beyond the default constructor.
 */
package com.app.core;

public final class PlaceholderF6 {
}
