/*
 * Throws ReflectIllegalArgumentsException, with its message formatted from the wrong template and
 * args, whenever the given condition is false.
 */
package com.app.core;

import com.browser2345.colormatrix.utils.reflect.ReflectIllegalArgumentsException;

class ReflectPreconditions {
    static void checkArgument(boolean should, String wrong, Object... args) throws ReflectIllegalArgumentsException {
        if (!should) {
            throw new ReflectIllegalArgumentsException(String.format(wrong, args));
        }
    }
}
