/*
 * Empty final marker class in the core package, with no members.
 */
package com.app.core;

public final class ReservedMarkerTwo2 {};
