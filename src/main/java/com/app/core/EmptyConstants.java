/*
 * Declares a final class that has no fields or methods.
 */
package com.app.core;

public final class EmptyConstants {
}
