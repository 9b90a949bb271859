/*
 * Declares an empty final class with no fields or methods.
 */
package com.app.core;

public final class Placeholder65 {
}
