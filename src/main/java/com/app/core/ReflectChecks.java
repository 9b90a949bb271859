package com.app.core;

import com.zenretec.library.util.reflect.ReflectIllegalArgumentsException;

class ReflectChecks {
    /**
     * The message is formatted only when the check fails, so a passing check does no formatting.
     */
    static void checkArgument(boolean z, String str, Object... objArr) throws ReflectIllegalArgumentsException {
        if (!z) {
            throw new ReflectIllegalArgumentsException(String.format(str, objArr));
        }
    }
}
