package com.app.core;

import java.lang.reflect.Field;

import rx.internal.util.SuppressAnimalSniffer;

import sun.misc.Unsafe;

/**
 * Helper to access subset of sun.misc.Unsafe API.
 */
@SuppressAnimalSniffer
public final class UnsafeAccess {

    /**
     * The Unsafe instance, or null if it could not be obtained.
     */
    public static final Unsafe UNSAFE;

    private static final boolean unsafeDisabled;

    static {
        // The property only has to be present; its value is not read. The instance is still looked
        // up.
        unsafeDisabled = System.getProperty("rx.unsafe-disable") != null;
        Unsafe u = null;
        // Any Throwable during the reflective lookup leaves UNSAFE null.
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            u = (Unsafe)f.get(null);
        } catch (Throwable ex) {
            // ignored
        }
        UNSAFE = u;
    }

    /** Utility class, not meant to be instantiated. */
    private UnsafeAccess() {
        // The constructor throws even when reached through reflection.
        throw new IllegalStateException("No instances!");
    }

    /**
     * Returns the object field offset of a named field or throws an InternalError.
     * @param clazz the class
     * @param fieldName the field name
     * @return the field offset
     */
    public static long objectFieldOffset(Class<?> clazz, String fieldName) {
        try {
            final Field field = clazz.getDeclaredField(fieldName);
            // No method here checks isAvailable. When UNSAFE is null, this call ends in a
            // NullPointerException.
            return UNSAFE.objectFieldOffset(field);
        } catch (NoSuchFieldException e) {
            // A missing field is reported as an InternalError, with the NoSuchFieldException as
            // its cause.
            final InternalError ie = new InternalError();
            ie.initCause(e);
            throw ie;
        }
    }

    /**
     * Compare the current value of a field with the provided value and
     * set it to the given one if they match.
     * @param object the object holding the field
     * @param offset the offset values as returned by {@link #objectFieldOffset(Class, String)}
     * @param expected the expected value
     * @param value the new value to set if expectation holds
     * @return true if successful
     */
    public static boolean compareAndSwapInt(Object object, long offset, int expected, int value) {
        return UNSAFE.compareAndSwapInt(object, offset, expected, value);
    }

    /**
     * Atomically add the given delta int to the current value.
     * @param object the object holding the offset field
     * @param offset the offset to the field
     * @param delta the value to increment the field
     * @return the value before the add
     */
    public static int getAndAddInt(Object object, long offset, int delta) {
        for (;;) {
            // If another thread changes the field between the read and the swap, the swap fails
            // and the read is repeated. The sum wraps on int overflow.
            final int current = UNSAFE.getIntVolatile(object, offset);
            if (UNSAFE.compareAndSwapInt(object, offset, current, current + delta)) {
                return current;
            }
        }
    }

    /**
     * Atomically increment the current value.
     * @param object the object holding the offset field
     * @param offset the offset to the field
     * @return the value before the increment
     */
    public static int getAndIncrementInt(Object object, long offset) {
        for (;;) {
            final int current = UNSAFE.getIntVolatile(object, offset);
            if (UNSAFE.compareAndSwapInt(object, offset, current, current + 1)) {
                return current;
            }
        }
    }

    /**
     * @return true if Unsafe is available.
     */
    public static boolean isAvailable() {
        // Callers must check this before using the other methods.
        return UNSAFE != null && !unsafeDisabled;
    }

    /**
     * Atomically set a new value to the field and returns the old value.
     * @param object the object holding the offset field
     * @param offset the offset to the field
     * @param newValue the new value to set to the field
     * @return the old value
     */
    public static int getAndSetInt(Object object, long offset, int newValue) {
        // Spin until the swap succeeds.
        for (;;) {
            final int current = UNSAFE.getIntVolatile(object, offset);
            if (UNSAFE.compareAndSwapInt(object, offset, current, newValue)) {
                return current;
            }
        }
    }
}
