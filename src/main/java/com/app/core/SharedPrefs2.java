/*
 * Static helpers over Android SharedPreferences. A null or empty file name selects the default
 * preferences from AppHolder's context, and any other name selects a private named file. Typed
 * reads and writes choose the method by the runtime class of the value and accept only String,
 * Integer, Boolean, Float and Long. Methods that return an Editor leave the edit pending for the
 * caller. Methods that call apply write asynchronously, and those that call commit write
 * synchronously and return whether the write succeeded.
 */
package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;

public class SharedPrefs2 {

    private SharedPrefs2() {}

    public static <T> T get(String key, T defValue) {
        return getIn(null, key, defValue);
    }

    public static SharedPreferences.Editor clearDefaultEditor() {
        return clearEditor(null);
    }

    /**
     * Editor.clear runs before the other edits at commit time, so puts chained onto this editor
     * survive the clear.
     */
    public static SharedPreferences.Editor clearEditor(String fileName) {
        return getPrefs(fileName).edit().clear();
    }

    public static void clearDefault() {
        clearEditor(null).apply();
    }

    public static void clear2(String fileName) {
        clearEditor(fileName).apply();
    }

    public static boolean clearAndCommit(String fileName) {
        return clearEditor(fileName).commit();
    }

    public static boolean clearDefaultAndCommit() {
        return clearEditor(null).commit();
    }

    public static boolean containsKey(String key) {
        return containsKeyIn(null, key);
    }

    public static boolean containsKeyIn(String fileName, String key) {
        // An empty or null key is reported as absent without opening any preferences.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences prefs = getPrefs(fileName);
        return (prefs != null) && prefs.contains(key);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getIn(String fileName, String key, T defValue) {
        SharedPreferences prefs = getPrefs(fileName);
        if (defValue instanceof String) {
            return (T) prefs.getString(key, (String) defValue);
        }
        if (defValue instanceof Integer) {
            return (T) (Integer) prefs.getInt(key, (Integer) defValue);
        }
        if (defValue instanceof Boolean) {
            return (T) (Boolean) prefs.getBoolean(key, (Boolean) defValue);
        }
        if (defValue instanceof Float) {
            return (T) (Float) prefs.getFloat(key, (Float) defValue);
        }
        if (defValue instanceof Long) {
            return (T) (Long) prefs.getLong(key, (Long) defValue);
        }
        // This is reached for a null default or for any other class, such as Double, so a key
        // cannot be read without a typed default.
        throw new RuntimeException("incorrect type!");
    }

    public static Map<String, ?> getAllDefault() {
        return getAll2(null);
    }

    public static Map<String, ?> getAll2(String fileName) {
        return getPrefs(fileName).getAll();
    }

    /**
     * Returns the editor without saving; nothing is stored until the caller invokes apply or
     * commit.
     */
    public static SharedPreferences.Editor put(String key, Object value) {
        return putIn(null, key, value);
    }

    private static SharedPreferences getPrefs(String fileName) {
        // A fileName of null and one of length zero both map to the default preferences file.
        if (TextUtils.isEmpty(fileName)) {
            return PreferenceManager.getDefaultSharedPreferences(AppHolder.getContext());
        } else {
            return AppHolder.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
    }

    /**
     * Each call gets its own editor from edit(), so values put through separate calls sit in
     * separate editors, and each must be applied or committed.
     */
    public static SharedPreferences.Editor putIn(String fileName, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(fileName).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Unsupported value types, including null, throw before anything is queued on the
            // editor.
            throw new RuntimeException("incorrect type!");
        }
        return editor;
    }

    public static void putDefaultAndApply(String key, Object value) {
        putAndApply(null, key, value);
    }

    /**
     * commit blocks until the write finishes and returns false if it failed, whereas apply returns
     * at once.
     */
    public static boolean putDefaultAndCommit(String key, Object value) {
        return putAndCommit(null, key, value);
    }

    public static void putAndApply(String fileName, String key, Object value) {
        putIn(fileName, key, value).apply();
    }

    public static boolean putAndCommit(String fileName, String key, Object value) {
        return putIn(fileName, key, value).commit();
    }

    public static boolean removeDefaultAndCommit(String key) {
        return removeAndCommit(null, key);
    }

    public static SharedPreferences.Editor removeEditor(String fileName, String key) {
        // As with putIn, the returned editor holds the removal until apply or commit is called.
        return getPrefs(fileName).edit().remove(key);
    }

    public static SharedPreferences.Editor removeDefaultEditor(String key) {
        return removeEditor(null, key);
    }

    public static void removeDefault(String key) {
        removeAndApply(null, key);
    }

    public static void removeAndApply(String fileName, String key) {
        removeEditor(fileName, key).apply();
    }

    public static boolean removeAndCommit(String fileName, String key) {
        return removeEditor(fileName, key).commit();
    }
}
