/*
 * Declares an empty final class in com.app.core with no fields or methods.
 */
package com.app.core;

public final class Placeholder63 {
}
