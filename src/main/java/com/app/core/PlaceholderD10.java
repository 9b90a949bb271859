/*
 * Final class with no members, holding no state and doing nothing.
 */
package com.app.core;

public final class PlaceholderD10 {
}
