/*
 * Final class with an empty body; it declares no members whatsoever.
 */
package com.app.core;

public final class EmptyHolderG5 { }
