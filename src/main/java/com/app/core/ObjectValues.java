/*
 * Helpers for a loosely typed value model built on plain Java objects: HashMap for objects, Double
 * for numbers, Boolean, String and Object arrays. Two private sentinel singletons let getMapValue
 * tell a missing key from a key mapped to null. The to* converters cast without checking, so a
 * wrong type throws ClassCastException.
 */
package com.app.core;

import java.util.HashMap;
import java.util.Map;

public class ObjectValues {
    private static Object undefinedSentinelInstance = new UndefinedSentinel();
    private static Object nullSentinelInstance = new NullSentinel();

    public static boolean isArray(Object obj) {
        if (obj instanceof Object[]) {
            return true;
        }
        return false;
    }

    /**
     * For a map holding a=null, key "a" returns the null sentinel and key "b" returns the
     * undefined sentinel; a non-HashMap argument throws ClassCastException.
     */
    public static Object getMapValue(Object obj, String k) {
        HashMap map = (HashMap) obj;
        if (map.containsKey(k)) {
            Object value = map.get(k);
            if (value != null) {
                return value;
            }
            return nullSentinel();
        }
        return undefinedSentinel();
    }

    public static Object nullSentinel() {
        return nullSentinelInstance;
    }

    public static void putMapValue(Object obj, String k, Object v) {
        HashMap map = (HashMap) obj;
        map.put(k, v);
    }

    public static Object undefinedSentinel() {
        return undefinedSentinelInstance;
    }

    public static double toDouble(Object obj) {
        return ((Double) obj).doubleValue();
    }

    public static boolean toBoolean(Object obj) {
        return ((Boolean) obj).booleanValue();
    }

    public static Map<String, Object> toMap(Object obj) {
        return (HashMap) obj;
    }

    public static String toStringValue(Object obj) {
        return (String) obj;
    }

    public static boolean isBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return true;
        }
        return false;
    }

    /**
     * The sentinel classes are private and created only in the static fields, so instanceof
     * matches exactly those two objects.
     */
    public static boolean isNullSentinel(Object obj) {
        return obj instanceof NullSentinel;
    }

    public static boolean isDouble(Object obj) {
        return obj instanceof Double;
    }

    public static boolean isString(Object obj) {
        return obj instanceof String;
    }

    public static boolean isMap(Object obj) {
        return obj instanceof HashMap;
    }

    public static boolean isUndefinedSentinel(Object obj) {
        return obj instanceof UndefinedSentinel;
    }

    private static class NullSentinel {
    }

    private static class UndefinedSentinel {
    }

    /**
     * A new Boolean is a distinct object from Boolean.FALSE, so == comparisons with the cached
     * values fail while equals works.
     */
    public static Object newFalse() {
        return new Boolean(false);
    }

    public static Object boxBoolean(boolean value) {
        return new Boolean(value);
    }

    /**
     * Boolean.valueOf is true only for "true" ignoring case; "yes" or null gives false.
     */
    public static Object parseBoolean(String text) {
        return Boolean.valueOf(text);
    }

    public static Object boxDouble(double d) {
        return new Double(d);
    }

    public static Object newEmptyString() {
        return new String();
    }

    public static Object newMap() {
        return new HashMap();
    }

    public static Object identityString(String value) {
        return value;
    }
}
