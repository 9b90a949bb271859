/*
 * Declares a final class with no members, so only its type can carry meaning.
 */
package com.app.core;

public final class IdleMarker {}
