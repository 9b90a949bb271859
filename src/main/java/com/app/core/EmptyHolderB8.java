/*
 * An empty final class; it has no members of its own.
 */
package com.app.core;

public final class EmptyHolderB8 { }
