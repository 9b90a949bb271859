/*
 * Declares an empty final class that carries no members or state.
 */
package com.app.core;

final public class ReservedClass {}
