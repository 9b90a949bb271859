/*
 * Final class with no members.
 */
package com.app.core;

public final class PlaceholderHolder {}
