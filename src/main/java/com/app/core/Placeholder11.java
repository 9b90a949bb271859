/*
 * Final class with no members; only its implicit public constructor exists.
 */
package com.app.core;

public final class Placeholder11 {
}
