/*
 * Declares a public final class with no fields or methods.
 */
package com.app.core;

public final class EmptyHolderThree4 {
}
