/*
 * Final class that declares no fields, methods or constructors.
 */
package com.app.core;

public final class EmptyMarkerE2 {
}
