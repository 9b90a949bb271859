package com.app.core;

/**
 * Final and empty, so there is nothing here to configure.
 */
public final class EmptyStub {

}
