/*
 * Non-final class with no members; subclasses inherit nothing from it.
 */
package com.app.core;

public class EmptyBase {

}
