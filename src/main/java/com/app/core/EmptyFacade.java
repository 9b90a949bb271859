/*
 * Holds only an empty final class declaration with no members.
 */
package com.app.core;

public final class EmptyFacade {

}
