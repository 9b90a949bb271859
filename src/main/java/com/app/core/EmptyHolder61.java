/*
 * Declares an empty final class that has no fields or methods.
 */
package com.app.core;

public final class EmptyHolder61 {

}
