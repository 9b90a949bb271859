/*
 * Final class with no members, holding no state or behavior.
 */
package com.app.core;

public final class EmptyMarkerTwo5 {
}
