/*
 * Only a private constructor exists, so outside code cannot instantiate it.
 */
package com.app.core;

public final class PrivateCtorStub {

    private PrivateCtorStub() {
    }
}
