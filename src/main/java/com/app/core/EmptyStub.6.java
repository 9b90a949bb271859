package com.app.core;

/**
 * Final and empty, so nothing here can be relied on for behaviour.
 */
@SuppressWarnings("unused")
public final class EmptyStub {

}
