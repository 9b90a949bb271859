/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.app.core;

@SuppressWarnings("unused")
public final class EmptyConfig {
}
