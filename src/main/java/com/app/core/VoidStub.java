/*
 * Provides only a final class with an empty body and no members.
 */
package com.app.core;

public final class VoidStub
{
}
