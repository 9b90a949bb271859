/*
 * Empty marker class in the core package, with no members.
 */
package com.app.core;

public class BaseMarker {}
