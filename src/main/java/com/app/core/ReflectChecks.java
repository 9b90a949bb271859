/*
 * Throws ReflectIllegalArgumentsException when condition is false. The message from String.format
 * is built only in that failing case.
 */
package com.app.core;

import com.zenretec.library.util.reflect.ReflectIllegalArgumentsException;

class ReflectChecks {
    static void checkArgument(boolean condition, String format, Object... args) throws ReflectIllegalArgumentsException {
        if (!condition) {
            throw new ReflectIllegalArgumentsException(String.format(format, args));
        }
    }
}
