/*
 * Empty final class with no members, usable only as a type token.
 */
package com.app.core;

public final class MarkerTypeOne {
}
