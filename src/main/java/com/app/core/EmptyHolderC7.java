/*
 * Declares a final class whose body is empty, with nothing declared.
 */
package com.app.core;

public final class EmptyHolderC7 { }
