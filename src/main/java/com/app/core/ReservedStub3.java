/*
 * Declares a final class that holds nothing and does nothing.
 */
package com.app.core;

public final class ReservedStub3 { }
