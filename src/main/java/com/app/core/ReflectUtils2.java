/*
 * Reflection helpers for collecting every interface a class inherits, reading its public string
 * constants, and normalizing argument and parameter-type arrays. getAllInterfaces feeds a
 * LinkedHashSet through the recursive collectInterfaces, so each interface appears once, in the
 * order it is first found. The package-private helpers replace null or empty arrays with shared
 * zero-length ones, and argumentsMatch compares argument arrays only by nullness and length.
 */
package com.app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ReflectUtils2 {
    static final Object[] EMPTY_OBJECTS = new Object[0];
    static final Class<?>[] EMPTY_CLASSES = new Class<?>[0];

    /**
     * Returns the list of interfaces implemented by {@code clazz} and its superclasses.
     */
    public static List<Class<?>> getAllInterfaces(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }

        LinkedHashSet<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        collectInterfaces(clazz, interfaces);

        return new ArrayList<Class<?>>(interfaces);
    }

    /**
     * The values of the public static final String fields a class declares, in declaration order.
     */
    public static List<String> getConstantValues(Class<?> clazz) {
        List<String> values = new ArrayList<String>();
        if (clazz == null) {
            return values;
        }
        // getDeclaredFields leaves out inherited fields, so constants from superclasses or
        // interfaces are not returned.
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (field.getType() != String.class || !Modifier.isPublic(modifiers)
                    || !Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                // A null receiver is accepted because only static fields reach this call. Reading
                // the field may run the class's static initializer.
                Object value = field.get(null);
                if (value != null) {
                    // Constants whose value is null are left out, so the list can be shorter than
                    // the count of matching fields.
                    values.add((String) value);
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return values;
    }

    private static void collectInterfaces(Class<?> clazz, HashSet<Class<?>> interfaces) {
        if (interfaces == null) {
            return;
        }

        while (clazz != null) {
            Class<?>[] inheritedInterfaces = clazz.getInterfaces();
            for (Class<?> inheritedInterface : inheritedInterfaces) {
                // Recursing only on first insertion keeps a shared superinterface from being
                // walked twice.
                if (interfaces.add(inheritedInterface)) {
                    collectInterfaces(inheritedInterface, interfaces);
                }
            }

            // Climbs the superclass chain until it reaches null. For an interface, the chain ends
            // at once.
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * Compares only nullness and length, never elements. Null matches null or an empty array, null
     * against {x} is false, and {a} against {b} is true.
     */
    static boolean argumentsMatch(Object[] left, Object[] right) {
        if (left == null && right != null && right.length > 0) {
            return false;
        }
        if (right == null && left != null && left.length > 0) {
            return false;
        }
        if (left != null && right != null && left.length != right.length) {
            return false;
        }

        return true;
    }

    static Class<?>[] nonEmptyClasses(Class<?>[] classes) {
        if (classes == null || classes.length == 0) {
            return EMPTY_CLASSES;
        }

        return classes;
    }

    static Class<?>[] classesOf(Object... objects) {
        if (objects == null) {
            return null;
        }

        if (objects.length == 0) {
            return EMPTY_CLASSES;
        }

        Class<?>[] result = new Class<?>[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // A null argument gives a null class entry, since its type cannot be read.
            result[i] = objects[i] == null ? null : objects[i].getClass();
        }
        return result;
    }

    static Object[] nonEmptyArgs(Object[] args) {
        if (args == null || args.length == 0) {
            return EMPTY_OBJECTS;
        }

        return args;
    }
}
