/*
 * Empty final class with no fields, constructors or methods.
 */
package com.app.core;

public final class ReservedStub4 { }
