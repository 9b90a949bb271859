/*
 * Contains just a final class declaration with an empty body.
 */
package com.app.core;

public final class ReservedTypeSlot {

}
