/*
 * Declares an empty final class; it has no declared members.
 */
package com.app.core;

public final class Constants2 {
}
