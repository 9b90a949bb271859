/*
 * Holds no constants or members, and being final it cannot be subclassed.
 */
package com.app.core;

public final class ResourceConstants {
}
