package com.app.core;

/**
 * Final and empty, so there is nothing here to configure.
 * Final with no members, so it holds no state or behavior.
 * Holds no members and cannot be subclassed.
 * Final class declaring no fields, methods or constructors.
 * Final class with no members, so nothing here can change.
 * Final and empty, so nothing here can be relied on for behaviour.
 * Final and without members, so it carries no state or behavior.
 */
@SuppressWarnings("unused")
public final class EmptyStub {

}
