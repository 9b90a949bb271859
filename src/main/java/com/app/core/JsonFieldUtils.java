/*
 * Converts between JSONObject entries and Java field types when mapping JSON by reflection.
 * toWrapperType first maps primitive field classes to wrapper classes. getValue and putValue then
 * branch on those wrapper classes. getGenericTypeArguments supplies the type-argument classes of a
 * parameterized field.
 */
package com.app.core;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFieldUtils {

    /**
     * Only five primitives are mapped, so for short, byte or char toWrapperType returns null.
     */
    private static final Map<Class, Class> PRIMITIVE_WRAPPERS = new HashMap<Class, Class>();

    static {
        PRIMITIVE_WRAPPERS.put(int.class, Integer.class);
        PRIMITIVE_WRAPPERS.put(float.class, Float.class);
        PRIMITIVE_WRAPPERS.put(double.class, Double.class);
        PRIMITIVE_WRAPPERS.put(long.class, Long.class);
        PRIMITIVE_WRAPPERS.put(boolean.class, Boolean.class);
    }


    protected static Object getValue(final JSONObject jsonObject, String key, final Class type) throws JSONException {

        // Each typed getter coerces compatible JSON values and throws JSONException when the key
        // is missing or the value can't be converted.
        if (type == Long.class) {
            return jsonObject.getLong(key);
        }

        if (type == JSONObject.class) {
            return jsonObject.getJSONObject(key);
        }

        if (type == Double.class) {
            return jsonObject.getDouble(key);
        }

        if (type == Boolean.class) {
            return jsonObject.getBoolean(key);
        }
        if (type == Integer.class) {
            return jsonObject.getInt(key);
        }

        if (type == Float.class) {
            // No typed getter exists for Float, so the value is converted by hand. A Double 1.5
            // becomes 1.5f and an Integer 3 becomes 3.0f. Anything else, such as a Long or a
            // String, is returned unchanged and is not a Float.
            Object value = jsonObject.get(key);
            if (value.getClass() == Double.class) {
                return new Float(((Double) value).doubleValue());
            } else if (value.getClass() == Integer.class) {
                return new Float(((Integer) value).intValue());
            } else {
                return value;
            }
        }

        // Other types, including String, get the raw value with no conversion.
        return jsonObject.get(key);
    }

    protected static Class[] getGenericTypeArguments(final Field f) {
        Type type = f.getGenericType();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType pt = (ParameterizedType) type;
        Type[] types = pt.getActualTypeArguments();
        Class[] classes = new Class[types.length];
        int i = 0;
        for (Type t : types) {
            // Arguments that are not plain classes, such as wildcards or nested parameterized
            // types, fail this cast with ClassCastException.
            classes[i++] = (Class<?>) t;
        }
        return classes;
    }

    protected static Class toWrapperType(final Class type) {
        return type.isPrimitive() ? PRIMITIVE_WRAPPERS.get(type) : type;
    }

    protected static void putValue(final JSONObject jsonObject, String key, final Class type, final Object value) throws JSONException {
        // Values are unboxed to pick the matching put overload; a null value of these four types
        // throws NullPointerException.
        if (type == Long.class) {
            jsonObject.put(key, ((Long) value).longValue());
        } else if (type == Double.class) {
            jsonObject.put(key, ((Double) value).doubleValue());
        } else if (type == Boolean.class) {
            jsonObject.put(key, ((Boolean) value).booleanValue());
        } else if (type == Integer.class) {
            jsonObject.put(key, ((Integer) value).intValue());
        } else {
            jsonObject.put(key, value);
        }
    }

}
