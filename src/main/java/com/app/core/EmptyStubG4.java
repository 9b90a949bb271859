/*
 * Empty final class: no fields, methods or declared constructors.
 */
package com.app.core;

public final class EmptyStubG4 {
}
