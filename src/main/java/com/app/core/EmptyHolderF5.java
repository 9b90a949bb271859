/*
 * Declares an empty final class that adds no fields or methods.
 */
package com.app.core;

public final class EmptyHolderF5 { }
