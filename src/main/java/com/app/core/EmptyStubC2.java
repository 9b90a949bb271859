/*
 * Empty final class with no fields, methods or declared constructors.
 */
package com.app.core;

public final class EmptyStubC2 {
}
