/*
 * Declares a final class with no declared members.
 */
package com.app.core;

public final class EmptyHolderC5 {
}
