/*
 * Empty final class with no members or behaviour.
 */
package com.app.core;

public final class Placeholder67 {}
