/*
 * Declares a final class with no members, so only its type exists.
 */
package com.app.core;

public final class EmptyShell {}
