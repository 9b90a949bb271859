/*
 * Empty final class with no fields, methods or behaviour.
 */
package com.app.core;

public final class StubHolderEight {
}
