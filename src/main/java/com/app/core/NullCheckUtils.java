package com.app.core;

/**
 * Null checks over any number of references.
 */
public class NullCheckUtils {

    /**
     * True when the array itself or any element is null.
     */
    public static boolean anyNull(Object... objects) {
        if (objects == null) {
            return true;
        }
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }

    public static boolean allNotNull(Object... objects) {
        return !anyNull(objects);
    }
}
