/*
 * Empty final class whose private constructor blocks instantiation from outside the class.
 */
package com.app.core;

public final class NonInstantiableStub {

   private NonInstantiableStub() { }

}
