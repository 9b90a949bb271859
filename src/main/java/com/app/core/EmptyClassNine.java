/*
 * Declares an empty, non-final class with no members or behaviour.
 */
package com.app.core;

public class EmptyClassNine {

}
