package com.zenretec.library.util.reflect;

/**
 * Thrown by the reflection helpers when they are given a missing or wrong field, method or object.
 */
public class ReflectIllegalArgumentsException extends IllegalArgumentException {

    public ReflectIllegalArgumentsException(String message) {
        super(message);
    }
}
